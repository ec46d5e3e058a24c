/*
 * Loads, compiles and links OpenGL ES 2.0 shader programs and keeps them in one static map keyed
 * by name, which every instance shares. initPrograms clears the map and registers a fixed set of
 * programs, each built from a name and two asset paths. The static getters look programs up by
 * literal name and return null before initPrograms has run or after release. compileShader and
 * linkProgram report failures by printing the info log and returning 0, and checkGlError drains
 * pending GL errors between link steps.
 */
package com.lannonia.core;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 着色器管理器类
 * 
 * 编译和链接OpenGL ES 2.0着色器程序，并按名称保存预定义的着色器程序。
 * 
 * 相关类：
 * - ShaderProgram：着色器程序封装
 * - GLRenderer：OpenGL渲染器
 */
public class ShaderManager {
	
	/**
	 * 程序映射表
	 * 
	 * 存储所有已注册的着色器程序，以名称为键进行索引。
	 */
	private static HashMap programs = new HashMap(6);
	
	/**
	 * 读取Android资源文件
	 * 
	 * 从assets目录按行读取文本文件，每行后追加换行符。
	 * 
	 * @param resName 资源文件名
	 * @param res Android资源对象
	 * @return 文件内容字符串，读取失败时返回null
	 */
	public static String readAsset(String resName, Resources res) {
		// An IOException, such as a missing asset, is printed and turned into a null return, so
		// callers must check for null.
		try {
			// The paths are written with a leading "/", which asset names do not have.
			resName = resName.startsWith("/") ? resName.substring(1) : resName;
			// No charset is given, so the platform default decodes the asset bytes.
			BufferedReader is = new BufferedReader(new InputStreamReader(res.getAssets().open(resName)));
			StringBuffer sb = new StringBuffer();
			String s = null;
			while ((s = is.readLine()) != null) {
				// readLine drops line endings, so a "\n" follows every line, the last one
				// included: a file with lines a and b comes back as "a\nb\n".
				sb.append(s).append("\n");
			}
			is.close();
			s = sb.toString();
			return s;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 编译着色器
	 * 
	 * 将着色器源代码编译为OpenGL着色器对象，编译失败时输出信息并删除着色器。
	 * 
	 * @param shaderType 着色器类型（顶点着色器或片段着色器）
	 * @param source 着色器源代码
	 * @return 着色器对象标识符，失败时返回0
	 */
	public static int compileShader(final int shaderType, final String source) {
        int shader = 0;

        //	创建空着色器对象
        shader = GLES20.glCreateShader(shaderType);

        // glCreateShader returns 0 on failure, and that 0 is passed through as the result.
        if (shader != 0) {
            //	将源码传递给Shader对象
        	GLES20.glShaderSource(shader, source);

        	//	编译Shader 对象
        	GLES20.glCompileShader(shader);

            int[] compileStatus = new int[1];
            //	取得编译信息
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // A zero status means compilation failed; the info log is read before the shader is
            // deleted, because it cannot be read afterward.
            if (compileStatus[0] == 0) {
				System.out.println(
						"ES20_ERROR, Could not compile shader " + shaderType + " : " + GLES20.glGetShaderInfoLog(shader));
                //	删除shader 对象
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
	
	/**
	 * 链接着色器程序
	 * 
	 * 将顶点着色器和片段着色器链接为完整的着色器程序，链接失败时输出信息并删除程序。
	 * 
	 * @param vertexSource 顶点着色器源代码
	 * @param fragmentSource 片段着色器源代码
	 * @return 着色器程序标识符，失败时返回0
	 */
	public static int linkProgram(String vertexSource, String fragmentSource) {
        // If either stage fails to compile, 0 is returned before any program object is created.
        final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        final int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
			// Any GL error raised by an attach is printed, but the link still goes ahead.
			checkGlError("glAttachShader");
			GLES20.glAttachShader(program, fragmentShader);
			checkGlError("glAttachShader");
			GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link prints the log, deletes the program and falls through with 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {
				System.out.println("ES20_ERROR, Could not link program : " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
		// This prints for success and failure alike, so id=0 marks a failed link.
		System.out.println("create program id=" + program);
        return program;
    }
	
	/**
	 * 获取包围盒着色器程序
	 * 
	 * @return 包围盒着色器程序
	 */
	public static ShaderProgram getBoundsProgram() {
		return (ShaderProgram) programs.get("program_bounds");
	}
	
	/**
	 * 获取指定名称的着色器程序
	 * 
	 * @param name 着色器程序名称
	 * @return 着色器程序对象，不存在时返回null
	 */
	public static ShaderProgram getProgram(String name) {
		return (ShaderProgram) programs.get(name);
	}
	
	/**
	 * 注册着色器程序
	 * 
	 * 以程序名称为键保存着色器程序。
	 * 
	 * @param program 要注册的着色器程序
	 */
	private static void registerProgram(ShaderProgram program) {
		// The key is the name the program itself reports, and a second program with the same name
		// replaces the first; the getters find a program only if that name matches their literal
		// key.
		programs.put(program.getName(), program);
	}
	
	/**
	 * 获取默认纹理着色器程序
	 * 
	 * @return 纹理着色器程序
	 */
	public static ShaderProgram getTextureProgram() {
		return getProgram("program_texture_default");
	}
	
	/**
	 * OpenGL错误检查
	 * 
	 * 逐个取出OpenGL错误并输出，直到没有错误。
	 * 
	 * @param op 操作名称
	 */
	public static void checkGlError(String op) {
		int error;
		// glGetError returns one recorded error per call, so the loop keeps calling until
		// GL_NO_ERROR to clear them all.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			System.out.println("ES20_ERROR, " + op + " : glError--->" + error);

		}
	}

	public static ShaderProgram getTextureMulColorProgram() {		
		return getProgram("program_texture_mul_color");
	}

	public static ShaderProgram getTextureAlphaProgram() {		
		return getProgram("program_texture_alpha");
	}
	
	public static ShaderProgram getColorUniformProgram() {		
		return getProgram("program_color_uniform");
	}
	
	public static ShaderProgram getColorProgram() {		
		return getProgram("program_color");
	}
	
	/**
	 * 获取启动器垃圾桶着色器程序
	 * 
	 * @return 垃圾桶着色器程序
	 */
	public static ShaderProgram getTrashcanProgram() {
		return getProgram("launcher.program_trashcan");
	}

	/**
	 * 资源释放
	 * 
	 * 清空已注册的着色器程序。
	 */
	public void release() {
		// The map is static, so this empties it for every instance.
		programs.clear();
	}
	
	/**
	 * 初始化着色器程序
	 * 
	 * 清空后注册所有预定义的着色器程序。
	 * 
	 * @param context 应用上下文
	 */
	public void initPrograms(Context context) {
		// Clearing first drops any programs registered by an earlier run.
		programs.clear();
		
		//	默认着色器
		ShaderProgram program = new ShaderProgram(
				"program_default",
				"/shaders/standard_shader_vertex.vsh",
				"/shaders/standard_shader_fragment.fsh");
		
		// Each program is registered as soon as it is built, so the same local variable can hold
		// the next one.
		registerProgram(program);
		
		//	纹理着色器
		program = new ShaderProgram(
				"program_texture_default",
				"/shaders/texture_shader_vertex.vsh",
				"/shaders/texture_shader_fragment.fsh");
		
		registerProgram(program);
		
		//	渐变边缘纹理着色器
		program = new ShaderProgram(
				"program_texture_fadeedge",
				"/shaders/texture_fadeedge_shader_vertex.vsh",
				"/shaders/texture_fadeedge_shader_fragment.fsh");
		registerProgram(program);
		
		//	乘色纹理着色器
		program = new ShaderProgram(
				"program_texture_mul_color",
				"/shaders/texture_mul_color_shader_vertex.vsh",
				"/shaders/texture_mul_color_shader_fragment.fsh");
		registerProgram(program);
		
		//	HUD着色器
		program = new ShaderProgram(
				"shader_program_hud",
				"/shaders/hud_shader_vertex.vsh",
				"/shaders/hud_shader_fragment.fsh");
		registerProgram(program);
		
		//	Alpha纹理着色器
		program = new ShaderProgram(
				"program_texture_alpha",
				"/shaders/texture_alpha_shader_vertex.vsh",
				"/shaders/texture_alpha_shader_fragment.fsh");
		registerProgram(program);
		
		//	亮度渐变纹理着色器
		program = new ShaderProgram(
				"program_texture_fadeedge_brightness",
				"/shaders/texture_fadeedge_brightness_shader_vertex.vsh",
				"/shaders/texture_fadeedge_brightness_shader_fragment.fsh");
		registerProgram(program);
		
		//	包围盒着色器
		program = new ShaderProgram(
				"program_bounds",
				"/shaders/bounds_shader_vertex.vsh",
				"/shaders/bounds_shader_fragment.fsh");
		registerProgram(program);
		
		//	颜色着色器
		program = new ShaderProgram(
				"program_color",
				"/shaders/color_shader_vertex.vsh",
				"/shaders/color_shader_fragment.fsh");
		registerProgram(program);
		
		//	颜色Alpha着色器
		program = new ShaderProgram(
				"program_color_alpha",
				"/shaders/color_alpha_shader_vertex.vsh",
				"/shaders/color_alpha_shader_fragment.fsh");
		registerProgram(program);
		
		//	粗线着色器
		program = new ShaderProgram(
				"program_line_thick",
				"/shaders/line_thick_shader_vertex.vsh",
				"/shaders/line_thick_shader_fragment.fsh");
		registerProgram(program);

		//	颜色uniform着色器
		program = new ShaderProgram(
				"program_color_uniform",
				"/shaders/color_uniform_shader_vertex.vsh",
				"/shaders/color_uniform_shader_fragment.fsh");
		registerProgram(program);

		//	垃圾桶着色器
		program = new ShaderProgram(
				"launcher.program_trashcan",
				"/shaders/launcher/trashcan_shader_vertex.vsh",
				"/shaders/launcher/trashcan_shader_fragment.fsh");
		registerProgram(program);
	}

}
