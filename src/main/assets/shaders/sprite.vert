// Sprite quad: world, view and projection matrices, UV rect from uni_texture_offset.
attribute vec3 attr_vertex;
attribute vec2 attr_uv;
uniform mat4 uni_proj;
uniform mat4 uni_view;
uniform mat4 uni_world;
uniform mat3 uni_texture_offset;
varying vec2 v_uv;

void main() {
    v_uv = (uni_texture_offset * vec3(attr_uv, 1.0)).xy;
    gl_Position = uni_proj * uni_view * uni_world * vec4(attr_vertex, 1.0);
}
