package com.lannonia.core;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 着色器程序
 * 
 * 保存名称和assets中顶点、片段着色器的路径。程序在第一次取ID时
 * 在GL线程上编译链接，失败（返回0）时下次再试。
 * 
 * 着色器约定的名称：
 * - 属性a_position、a_normal、a_color、a_texCoord
 * - 矩阵u_projection、u_view、u_model，纹理u_texture（默认纹理单元0）
 * 
 * 相关类：
 * - ShaderManager：注册和查找程序，读取assets、编译和链接
 */
public class ShaderProgram {

    private final String name;

    private final String vertexPath;

    private final String fragmentPath;

    private int programId;

    public int positionAttribute = -1;

    public int normalAttribute = -1;

    public int colorAttribute = -1;

    public int texCoordAttribute = -1;

    private int projectionLocation = -1;

    private int viewLocation = -1;

    private int modelLocation = -1;

    /**
     * @param name 程序名称
     * @param vertexPath 顶点着色器在assets中的路径
     * @param fragmentPath 片段着色器在assets中的路径
     */
    public ShaderProgram(String name, String vertexPath, String fragmentPath) {
        this.name = name;
        this.vertexPath = vertexPath;
        this.fragmentPath = fragmentPath;
    }

    public String getName() {
        return name;
    }

    /**
     * @return GL程序ID，尚未能编译时为0
     */
    public int getProgramId() {
        if (programId == 0) {
            Resources res = ContextHolder.getContext().getResources();
            programId = ShaderManager.linkProgram(ShaderManager.readAsset(vertexPath, res),
                    ShaderManager.readAsset(fragmentPath, res));
            if (programId != 0) {
                positionAttribute = GLES20.glGetAttribLocation(programId, "a_position");
                normalAttribute = GLES20.glGetAttribLocation(programId, "a_normal");
                colorAttribute = GLES20.glGetAttribLocation(programId, "a_color");
                texCoordAttribute = GLES20.glGetAttribLocation(programId, "a_texCoord");
                projectionLocation = GLES20.glGetUniformLocation(programId, "u_projection");
                viewLocation = GLES20.glGetUniformLocation(programId, "u_view");
                modelLocation = GLES20.glGetUniformLocation(programId, "u_model");
            }
        }
        return programId;
    }

    /**
     * 把顶点缓冲区中的一个属性接到着色器属性上。
     * 
     * @param glState GL状态缓存
     * @param attrib 属性位置，-1表示程序没有这个属性
     * @param target 缓冲区目标
     * @param vboId 缓冲区ID
     * @param size 分量数
     * @param offsetVBO 顶点步长（字节），0表示紧密排列
     * @param offsetBuffer 属性在顶点内的偏移（字节）
     */
    public void bindAttribute(GLState glState, int attrib, int target, int vboId, int size, int offsetVBO,
            int offsetBuffer) {
        if (attrib == -1) {
            return;
        }
        if (glState.boundArrayBuffer != vboId) {
            GLES20.glBindBuffer(target, vboId);
            glState.boundArrayBuffer = vboId;
        }
        GLES20.glVertexAttribPointer(attrib, size, GLES20.GL_FLOAT, false, offsetVBO, offsetBuffer);
        GLES20.glEnableVertexAttribArray(attrib);
    }

    public void setProjectionMatrix(FloatBuffer matrix) {
        GLES20.glUniformMatrix4fv(projectionLocation, 1, false, matrix);
    }

    public void setViewMatrix(FloatBuffer matrix) {
        GLES20.glUniformMatrix4fv(viewLocation, 1, false, matrix);
    }

    public void setModelMatrix(FloatBuffer matrix) {
        GLES20.glUniformMatrix4fv(modelLocation, 1, false, matrix);
    }
}
