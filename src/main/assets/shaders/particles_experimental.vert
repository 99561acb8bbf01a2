// Particles: vertices are already in world space, colour per vertex.
attribute vec3 attr_vertex;
attribute vec4 attr_color;
attribute vec2 attr_uv;
uniform mat4 uni_proj;
uniform mat4 uni_view;
varying vec2 v_uv;
varying vec4 v_color;

void main() {
    v_uv = attr_uv;
    v_color = attr_color;
    gl_Position = uni_proj * uni_view * vec4(attr_vertex, 1.0);
}
