// As sprite.frag, scaled by the mask value r * a read at the same UV.
precision mediump float;
uniform vec4 color;
uniform sampler2D tex_diff;
uniform sampler2D tex_mask;
varying vec2 v_uv;

void main() {
    vec4 m = texture2D(tex_mask, v_uv);
    gl_FragColor = texture2D(tex_diff, v_uv) * vec4(color.rgb * color.a, color.a) * (m.r * m.a);
}
