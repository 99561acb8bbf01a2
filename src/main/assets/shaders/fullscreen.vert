// Fullscreen quad: positions are already in clip space.
attribute vec3 attr_vertex;
attribute vec2 attr_uv;
varying vec2 v_uv;

void main() {
    v_uv = attr_uv;
    gl_Position = vec4(attr_vertex.xy, 0.0, 1.0);
}
