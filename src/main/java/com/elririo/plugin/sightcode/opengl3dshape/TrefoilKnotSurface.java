package com.elririo.plugin.sightcode.opengl3dshape;

//
// Trefoil Knot Surface
//
public class TrefoilKnotSurface extends ParametricSurface {
	
	//
	// Methods
	//

	// Constructors
	public TrefoilKnotSurface(float scale, int seed)
	{
		UvPoint textureSize = new UvPoint(12, 1);
		
		// The domain spans TWO_PI in both directions, so the tube closes around itself along v.
		configure(new GridSize(100, 40), new UvPoint(TWO_PI, TWO_PI), textureSize);
		this.scale = scale;
		this.seed = seed;

		// Initialize shape parameters from the seed.
		// baseRadius: sets thickness or hole size
		// amplitude: sets size change along circular path
		// twist: sets vertical twisting
		// tubeRadius: sets tube size or thickness
		double sin = Math.sin(seed%360);

		if((seed%170)<100)
		{
			if((seed%170)>80)
			{
				baseRadius = (float) (0.4f + (1+sin)/7);
			}else
			{
				baseRadius = (float) (0.4f + (1+sin)/5);
			}
		}else{
			baseRadius = (float) (0.4f + (1+sin)/5);
		}

		if((seed%500)<300)
		{
			if((seed%500)>150)
			{
				amplitude = (float) ((1+sin)/3);
			}else
			{
				amplitude = (float) (0.4f + (1+sin)/7);
			}
		}else{
			amplitude = (float) ((1+sin)/2);
		}

		if((seed%300)<200)
		{
			if((seed%300)>100)
			{
				twist = (float)(0.4f + (1+sin)/7);
			}else{
				twist = (float) ((1+sin)/7);
			}
		}else{
			twist = (float) ((1+sin)/2);
		}
		// The tube radius stays between 0.05 and 0.3 because sin lies in [-1, 1].
		tubeRadius = (float) (0.05 + (sin+1)/8);
	}

	// Overrides
	
	// Trefoil knot parametric equations
	//
	// x: [baseRadius + amplitude cos(1.5u)] cos(u)
	// y: [baseRadius + amplitude cos(1.5u)] sin(u)
	// z: twist * sin(1.5u)
	//
	// u: [0, TWO_PI], v: [0, TWO_PI]
	@Override
	public Vec3 evaluate(UvPoint uv)
	{
		float R = baseRadius;
		float c = amplitude;
		float k = twist;
		float a = tubeRadius;
		// Reverses and doubles u, so the knot's centerline is traced over [0, 4 PI] as uv.u runs
		// over [0, TWO_PI].
		float u = 2f * (TWO_PI - uv.u);
		float v = uv.v;
	
		double sinu = Math.sin(u);
		double sin1_5u = Math.sin(1.5f * u);
		double cosu = Math.cos(u);
		double cos1_5u = Math.cos(1.5f * u);
		
		// Calculate surface point
		float x = (float)((float)(R + c * cos1_5u) * cosu);
		float y = (float)((float)(R + c * cos1_5u) * sinu);
		float z = (float)(k * sin1_5u);
		
		// Calculate tangent
		Vec3 T = new Vec3(0, 0, 0);
		T.x = (float)(-1.5f * c * sin1_5u * cosu - (R + c * cos1_5u) * sinu);
		T.y = (float)((R + c * cos1_5u) * cosu + sinu * (-1.5f * c * sin1_5u));
		T.z = (float)(1.5f * k * cos1_5u);
		
		// Calculate normal and bi-normal
		T = T.normalize();
		// N lies in the xy-plane, perpendicular to the tangent; it is undefined if the tangent
		// points straight along z.
		Vec3 N = new Vec3(T.y, -T.x, 0);
		N = N.normalize();
		Vec3 B = T.cross(N);
		
		// Calculate result
		double sinv = Math.sin(v);
		double cosv = Math.cos(v);
		Vec3 result = new Vec3(0, 0, 0);
		result.x = (float)(x + a * (N.x * cosv + B.x * sinv));
		result.y = (float)(y + a * (N.y * cosv + B.y * sinv));
		result.z = (float)(B.z * a * sinv + z);
		
		// Return result
		return result;
	}
}
