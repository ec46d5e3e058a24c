// HUD：不经过观察矩阵，直接按投影和模型矩阵放在屏幕上
attribute vec4 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_projection;
uniform mat4 u_model;
varying vec2 v_texCoord;

void main() {
    v_texCoord = a_texCoord;
    gl_Position = u_projection * u_model * a_position;
}
