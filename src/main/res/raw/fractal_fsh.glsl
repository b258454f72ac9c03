// Mandelbrot set around `center`, `scale` wide, with at most `iter` iterations; the escape count
// blends the four colours, and `colorPosition` (-1..1) shifts the blend over time.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform vec2 center;
uniform float scale;
uniform int iter;
uniform float colorPosition;
uniform vec3 color1;
uniform vec3 color2;
uniform vec3 color3;
uniform vec3 color4;

varying vec2 uv;

const int MAX_ITER = 256;

void main() {
    vec2 c = center + (uv * 2.0 - 1.0) * scale;
    vec2 z = vec2(0.0);
    int n = 0;
    for (int i = 0; i < MAX_ITER; i++) {
        if (i >= iter || dot(z, z) > 4.0) {
            break;
        }
        z = vec2(z.x * z.x - z.y * z.y, 2.0 * z.x * z.y) + c;
        n++;
    }
    if (n >= iter) {
        gl_FragColor = vec4(color4 * 0.2, 1.0);
        return;
    }
    float t = fract(float(n) / 32.0 + colorPosition * 0.5 + 0.5);
    vec3 col;
    if (t < 0.333) {
        col = mix(color1, color2, t * 3.0);
    } else if (t < 0.666) {
        col = mix(color2, color3, (t - 0.333) * 3.0);
    } else {
        col = mix(color3, color4, (t - 0.666) * 3.0);
    }
    gl_FragColor = vec4(col, 1.0);
}
