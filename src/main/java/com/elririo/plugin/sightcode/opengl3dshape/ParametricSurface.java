package com.elririo.plugin.sightcode.opengl3dshape;

public abstract class ParametricSurface implements MathConstants {

	//
	// The parametric surface class is a helper class for creating parametric
	// surfaces suitable for OpenGL rendering.  The class uses a subclassing
	// approach where each subclass represents a distinct surface in
	// three dimensions.
	//
	// Parametric surfaces are parameterized over two variables (u, v) and map
	// to 3D points (x, y, z).  Given a step size for both parametric
	// variables an algorithm can generate surface normals.
	// The normals can then be used by OpenGL's lighting calculations.
	//
	// Instance Fields
	//
	private GridSize cellGrid;
	private GridSize sampleGrid;
	private UvPoint domainSize;
	private UvPoint textureSize;
	private float[] vertices;
	private float[] normals;
	private float[] texCoords;
	private short[] indices;
	protected float scale;
	protected int seed;
	protected float baseRadius;
	protected float amplitude;
	protected float twist;
	protected float tubeRadius;
	
	//
	// Manifest Constants
	//
	public enum SurfaceType {
		Quad(QuadSurface.class.getName()), 
		TrefoilKnot(TrefoilKnotSurface.class.getName()); 
		
		private String value;

		private SurfaceType(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			return getValue();
		}
	};

	//
	// Methods
	//
	
	public int getVertexCount() {
		// One vertex per grid sample, so a 100 x 40 sample grid gives 4000 vertices.
		return sampleGrid.width * sampleGrid.height;
	}
	
	public int getIndexCount() {
		// Two triangles of three indices per cell; cells are one fewer than samples per side, so
		// 99 x 39 cells give 23166 indices.
		return 6 * cellGrid.width * cellGrid.height;
	}
	
	//
	// Template methods
	//
	
	// Subclasses define the details of their geometric equation and the
	// results is used to calculate normals.
	abstract protected Vec3 evaluate(UvPoint p);

	// Subclasses can override isSeam to indicate that the normal at some
	// vertices has to be flipped.
	protected boolean isSeam(UvPoint p) {
		return false;
	}
	
	// Subclasses can override usesNormalizedUv to indicate if they are not
	// using the texture u, v parameters.  If this returns false the evaluate
	// method output will be used for texture coordinates.
	protected boolean usesNormalizedUv() {
		return true;
	}
	
	// Maps grid sample indices to the domain coordinate system, in which the
	// surface vertices are evaluated.
	private UvPoint toDomain(float i, float j) {
		// Sample i = cellGrid.width lands exactly on domainSize.u, so the last row and column
		// repeat the domain edge rather than wrapping to zero.
		return new UvPoint(domainSize.u * i / cellGrid.width, 
				domainSize.v * j / cellGrid.height);
	}

	// Flag bit 1 adds normals, flag bit 2 adds texture coordinates.
	public void fillBuffers(int flags) {
		final int vertexCount = getVertexCount();
		boolean addNormals = (flags & 1) != 0;
		boolean addTexCoords = (flags & 2) != 0;
		// Arrays are reused when their length already matches, so callers holding a buffer see it
		// overwritten in place on the next fill.
		if (vertices == null || vertices.length != 3 * vertexCount) {
			vertices = new float[3 * vertexCount];
		}
		if (addNormals) {
			if (normals == null || normals.length != 3 * vertexCount) {
				normals = new float[3 * vertexCount];
			}
		}
		if (addTexCoords) {
			if (texCoords == null || texCoords.length != 2 * vertexCount) {
				texCoords = new float[2 * vertexCount];
			}
		}
		
		// Iterate through the grid filling the vertex buffer and normal buffer.
		int npos = 0;
		int vpos = 0;
		int tpos = 0;
		for (int j = 0; j < sampleGrid.height; j++) {
			for (int i = 0; i < sampleGrid.width; i++) {
				UvPoint p = toDomain(i, j);
				
				// Get point and add to vertex buffer
				Vec3 vertex = evaluate(p);
				vpos = vertex.writeTo(vertices, vpos);

				// Texture coordinates
				if (addTexCoords) {
					float u, v;
					if (usesNormalizedUv()) {
						u = textureSize.u * i / cellGrid.width;
						v = textureSize.v * j / cellGrid.height;
					}
					else {
						// Use outputs
						u = 0.5f * vertex.x;
						v = 0.5f * vertex.z;
					}
					UvPoint tex = new UvPoint(u, v);
					tpos = tex.writeTo(texCoords, tpos);
				}
				
				// Get surface normal and add to normal buffer
				if (addNormals) {
					// The step is in grid-index units, not domain units, so the probe distance in
					// the domain shrinks as the grid gets finer.
					final float du = 0.01f;
					float x1 = i;
					float y1 = j;
					float x2 = i + du;
					float y2 = j;
					float x3 = i;
					float y3 = j + du;
					
					Vec3 v1 = evaluate(toDomain(x1, y1));
					Vec3 v2 = evaluate(toDomain(x2, y2));
					Vec3 v3 = evaluate(toDomain(x3, y3));
					
					// Displacement vectors for di, dj vector
					Vec3 dx1 = v2.subtract(v1);
					Vec3 dy1 = v3.subtract(v1);
					
					// Surface normal is the cross product of the
					// displacement vectors (right hand rule)
					Vec3 normal = dx1.cross(dy1).normalize();
	
					if (isSeam(p)) {
						normal = normal.negate();
					}
	
					npos = normal.writeTo(normals, npos);
				}
			}
		}
	}
	
	// Sets the surface grid, domain and texture scale parameters
	protected void configure(GridSize sampleGrid, UvPoint domainSize, UvPoint textureScale) {
		this.sampleGrid = sampleGrid;
		this.domainSize = domainSize;
		this.textureSize = textureScale;
		this.cellGrid = sampleGrid.subtract(new GridSize(1, 1));
	}
		
	//
	// Buffer access
	//

	public float[] getVertices() {
		return vertices;
	}

	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	public float[] getNormals() {
		return normals;
	}

	public void setNormals(float[] normals) {
		this.normals = normals;
	}

	public float[] getTexCoords() {
		return texCoords;
	}
	
	public void setTexCoords(float[] texCoords) {
		this.texCoords = texCoords;
	}
	
	public short[] getIndices() {
		return indices;
	}

	public void setIndices(short[] indices) {
		this.indices = indices;
	}

	//
	// Surface indices filling method
	//
	
	public void buildIndices() {
		final int indexCount = getIndexCount();
		if (indices == null || indices.length != indexCount) {
			indices = new short[indexCount];
		}
		
		// Iterate through the grid filling the index buffer.  The index
		// buffer only contains triangle indices.
		int ipos = 0;
		int vpos = 0;
		for (int j = 0; j < cellGrid.height; j++) {
			for (int i = 0; i < cellGrid.width; i++) {
				// The modulo only wraps when i + 1 reaches sampleGrid.width, which never happens
				// here because i stops at cellGrid.width - 1.
				int ni = (i + 1) % sampleGrid.width;

				// First triangle
				indices[ipos + 0] = (short)(vpos + i);
				indices[ipos + 1] = (short)(vpos + ni);
				indices[ipos + 2] = (short)(vpos + i + sampleGrid.width);
				
				// Second triangle
				indices[ipos + 3] = (short)(vpos + ni);
				indices[ipos + 4] = (short)(vpos + ni + sampleGrid.width);
				indices[ipos + 5] = (short)(vpos + i + sampleGrid.width);
				
				// Each grid cell takes 3 * 2 indices.
				ipos += 6;
			}
			// Advances to the first vertex of the next sample row.
			vpos += sampleGrid.width;
		}
	}

}
