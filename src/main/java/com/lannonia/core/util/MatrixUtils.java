package com.lannonia.core.util;

import app.geom.Matrix42;

/**
 * 矩阵工具
 */
public class MatrixUtils {

    /**
     * 按元素顺序比较两个矩阵，第一个不同的元素决定大小。
     * 
     * @return 负数、0或正数
     */
    public static int compare(Matrix42 a, Matrix42 b) {
        for (int i = 0; i < a.data.length; i++) {
            int c = Float.compare(a.data[i], b.data[i]);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
