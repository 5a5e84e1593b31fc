package com.norritia.missport.share;

/**
 * The picture filters as 4x5 colour matrices (rows R, G, B, A; columns R, G, B, A, offset).
 */
public class ColorMatrixValues {
	public static float[] colormatrix_lomo = {
			1.7f, 0.1f, 0.1f, 0, -73.1f,
			0, 1.7f, 0.1f, 0, -73.1f,
			0, 0.1f, 1.6f, 0, -73.1f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_heibai = {
			0.3f, 0.59f, 0.11f, 0, 0,
			0.3f, 0.59f, 0.11f, 0, 0,
			0.3f, 0.59f, 0.11f, 0, 0,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_fugu = {
			0.393f, 0.769f, 0.189f, 0, 0,
			0.349f, 0.686f, 0.168f, 0, 0,
			0.272f, 0.534f, 0.131f, 0, 0,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_gete = {
			1.9f, -0.3f, -0.2f, 0, -87.0f,
			-0.2f, 1.7f, -0.1f, 0, -87.0f,
			-0.1f, -0.6f, 2.0f, 0, -87.0f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_ruise = {
			4.8f, -1.0f, -0.1f, 0, -388.4f,
			-0.5f, 4.4f, -0.1f, 0, -388.4f,
			-0.5f, -1.0f, 5.2f, 0, -388.4f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_danya = {
			0.6f, 0.3f, 0.1f, 0, 73.3f,
			0.2f, 0.7f, 0.1f, 0, 73.3f,
			0.2f, 0.3f, 0.4f, 0, 73.3f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_jiuhong = {
			1.2f, 0, 0, 0, 0,
			0, 0.9f, 0, 0, 0,
			0, 0, 0.8f, 0, 0,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_qingning = {
			0.9f, 0, 0, 0, 0,
			0, 1.1f, 0, 0, 0,
			0, 0, 0.9f, 0, 0,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_langman = {
			0.9f, 0, 0, 0, 63.0f,
			0, 0.9f, 0, 0, 63.0f,
			0, 0, 0.9f, 0, 63.0f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_guangyun = {
			0.9f, 0, 0, 0, 64.9f,
			0, 0.9f, 0, 0, 64.9f,
			0, 0, 0.9f, 0, 64.9f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_landiao = {
			2.1f, -1.4f, 0.6f, 0, -71.0f,
			-0.3f, 2.0f, -0.3f, 0, -71.0f,
			-1.1f, -0.2f, 2.6f, 0, -71.0f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_menghuan = {
			0.8f, 0.3f, 0.1f, 0, 46.5f,
			0.1f, 0.9f, 0, 0, 46.5f,
			0.1f, 0.3f, 0.7f, 0, 46.5f,
			0, 0, 0, 1.0f, 0 };
	public static float[] colormatrix_yese = {
			1.0f, 0, 0, 0, -66.6f,
			0, 1.1f, 0, 0, -66.6f,
			0, 0, 1.0f, 0, -66.6f,
			0, 0, 0, 1.0f, 0 };
}
