// 边缘渐隐的纹理：离四边10%以内alpha逐渐变为0
precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texCoord;

void main() {
    vec4 color = texture2D(u_texture, v_texCoord);
    vec2 edge = smoothstep(0.0, 0.1, v_texCoord) * smoothstep(1.0, 0.9, v_texCoord);
    gl_FragColor = vec4(color.rgb, color.a * edge.x * edge.y);
}
