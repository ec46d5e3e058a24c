/*
 * An enum for face culling with NONE as its only value.
 */
package com.lannonia.core;

/**
 * 面剔除状态
 * 
 * 界面都是朝向镜头的平面，不剔除任何面，与GL的初始状态相同。
 */
public enum CullState {

    NONE
}
