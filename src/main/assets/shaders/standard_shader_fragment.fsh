// 默认：顶点颜色
precision mediump float;
varying vec4 v_color;

void main() {
    gl_FragColor = v_color;
}
