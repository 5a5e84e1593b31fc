package com.norritia.missport.share;

/**
 * The filters' 4x5 colour matrices (android.graphics.ColorMatrix order: one row each for R, G, B and
 * A, each row four factors for R, G, B, A and an offset in 0..255).
 */
public class ColorMatrixValues {

	// LOMO：饱和度 1.5 倍，对比度 1.3 倍
	public static final float[] colormatrix_lomo = {
			1.812f, -0.465f, -0.047f, 0, -38.4f,
			-0.138f, 1.485f, -0.047f, 0, -38.4f,
			-0.138f, -0.465f, 1.903f, 0, -38.4f,
			0, 0, 0, 1, 0 };

	// 黑白：按亮度取灰
	public static final float[] colormatrix_heibai = {
			0.299f, 0.587f, 0.114f, 0, 0,
			0.299f, 0.587f, 0.114f, 0, 0,
			0.299f, 0.587f, 0.114f, 0, 0,
			0, 0, 0, 1, 0 };

	// 复古：褐色老照片
	public static final float[] colormatrix_fugu = {
			0.393f, 0.769f, 0.189f, 0, 0,
			0.349f, 0.686f, 0.168f, 0, 0,
			0.272f, 0.534f, 0.131f, 0, 0,
			0, 0, 0, 1, 0 };

	// 哥特：几乎去色，对比度高，偏暗
	public static final float[] colormatrix_gete = {
			0.584f, 0.651f, 0.065f, 0, -60,
			0.194f, 1.041f, 0.065f, 0, -60,
			0.194f, 0.651f, 0.455f, 0, -60,
			0, 0, 0, 1, 0 };

	// 锐色：饱和度 2 倍
	public static final float[] colormatrix_ruise = {
			1.787f, -0.715f, -0.072f, 0, 0,
			-0.213f, 1.285f, -0.072f, 0, 0,
			-0.213f, -0.715f, 1.928f, 0, 0,
			0, 0, 0, 1, 0 };

	// 淡雅：饱和度减半，对比度 0.8 倍
	public static final float[] colormatrix_danya = {
			0.485f, 0.286f, 0.029f, 0, 25.6f,
			0.085f, 0.686f, 0.029f, 0, 25.6f,
			0.085f, 0.286f, 0.429f, 0, 25.6f,
			0, 0, 0, 1, 0 };

	// 酒红：加红，减绿蓝
	public static final float[] colormatrix_jiuhong = {
			1.2f, 0, 0, 0, 10,
			0, 0.75f, 0, 0, 0,
			0, 0, 0.8f, 0, 0,
			0, 0, 0, 1, 0 };

	// 清宁：偏青，略亮
	public static final float[] colormatrix_qingning = {
			0.95f, 0, 0, 0, 0,
			0, 1.05f, 0, 0, 10,
			0, 0, 1.1f, 0, 15,
			0, 0, 0, 1, 0 };

	// 浪漫：偏粉，略亮
	public static final float[] colormatrix_langman = {
			1.1f, 0, 0, 0, 25,
			0, 0.95f, 0, 0, 10,
			0, 0, 1.0f, 0, 20,
			0, 0, 0, 1, 0 };

	// 光晕：整体提亮
	public static final float[] colormatrix_guangyun = {
			1, 0, 0, 0, 50,
			0, 1, 0, 0, 50,
			0, 0, 1, 0, 50,
			0, 0, 0, 1, 0 };

	// 蓝调：减红，加蓝
	public static final float[] colormatrix_landiao = {
			0.75f, 0, 0, 0, 0,
			0, 0.9f, 0, 0, 0,
			0, 0, 1.2f, 0, 30,
			0, 0, 0, 1, 0 };

	// 梦幻：低对比度，偏紫，提亮
	public static final float[] colormatrix_menghuan = {
			0.8f, 0.1f, 0.1f, 0, 40,
			0.1f, 0.75f, 0.1f, 0, 30,
			0.1f, 0.1f, 0.85f, 0, 50,
			0, 0, 0, 1, 0 };

	// 夜色：压暗，偏蓝
	public static final float[] colormatrix_yese = {
			0.5f, 0, 0, 0, -10,
			0, 0.6f, 0, 0, -5,
			0, 0, 0.9f, 0, 10,
			0, 0, 0, 1, 0 };
}
