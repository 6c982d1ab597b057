// 01 Flame: one coloured point per grid cell; the fragment shader draws the pixel shape.
attribute vec2 a_pos;
uniform float u_size;
uniform float iGlobalTime;
uniform float extraValue;
uniform float extraValueTwo;
uniform vec3 iGravity;
varying vec4 v_color;
//INJECTION
void main() {
    vec2 p = a_pos;
#ifdef ACCEL
    p += iGravity.xy * 0.01 * SENSITIVITY;
#endif
    float t = iGlobalTime;
    float c = extraValue / 255.0;
    float k = extraValueTwo / 255.0;
    v_color = vec4(vec3(1.0, 0.4 + 0.4 * sin(p.y * 3.0 - t * 2.0), 0.1 + 0.3 * c) * (1.0 - 0.5 * (p.y + 1.0)), 1.0);
    gl_PointSize = u_size;
    gl_Position = vec4(a_pos, 0.0, 1.0);
}
====
EXTRAVALUE: Colorizer
