// Copies the offscreen colour texture to the screen.
precision mediump float;
uniform sampler2D tex_diff;
varying vec2 v_uv;

void main() {
    gl_FragColor = texture2D(tex_diff, v_uv);
}
