// Fractal quad: passes the texture coordinate on; attribute slots 0 and 1 are bound by the renderer.
uniform mat4 mvp;

attribute vec3 position;
attribute vec2 texcoord;

varying vec2 uv;

void main() {
    uv = texcoord;
    gl_Position = mvp * vec4(position, 1.0);
}
