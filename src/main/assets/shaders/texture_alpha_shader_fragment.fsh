// 纹理乘以u_alpha
precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texCoord;
uniform float u_alpha;

void main() {
    vec4 color = texture2D(u_texture, v_texCoord);
    gl_FragColor = vec4(color.rgb, color.a * u_alpha);
}
