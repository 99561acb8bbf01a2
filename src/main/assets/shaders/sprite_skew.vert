// Sprite quad sheared along x by uni_skew_value degrees, growing with the vertex height.
attribute vec3 attr_vertex;
attribute vec2 attr_uv;
uniform mat4 uni_proj;
uniform mat4 uni_view;
uniform mat4 uni_world;
uniform mat3 uni_texture_offset;
uniform float uni_skew_value;
varying vec2 v_uv;

void main() {
    vec3 p = attr_vertex;
    p.x += tan(radians(uni_skew_value)) * p.y;
    v_uv = (uni_texture_offset * vec3(attr_uv, 1.0)).xy;
    gl_Position = uni_proj * uni_view * uni_world * vec4(p, 1.0);
}
