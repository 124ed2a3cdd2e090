/*
 * Replacement for the outside image-filter library of this name, which no registry serves: the 19
 * styles that EditorPage applies, written from its calls. Each style works on the pixels and
 * returns a new ARGB_8888 bitmap of the same size; the input is never changed.
 */
package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

public class BitmapFilter {

	public static Bitmap changeStyle(Bitmap bitmap, int styleNo, Object... options) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		int[] out;
		switch (styleNo) {
		case 2:
			out = convolve(p, w, h, new int[] { -1, 0, 0, 0, 0, 0, 0, 0, 1 }, 128);
			break;
		case 3:
			float[] box = new float[(Integer) options[0]];
			Arrays.fill(box, 1f / box.length);
			out = blur(p, w, h, box);
			break;
		case 4:
			out = oil(p, w, h, (Integer) options[0]);
			break;
		case 5:
			out = neon(p, w, h, (Integer) options[0], (Integer) options[1], (Integer) options[2]);
			break;
		case 6:
			int size = (Integer) options[0];
			out = new int[w * h];
			for (int i = 0; i < out.length; i++) {
				out[i] = p[(i / w / size * size) * w + i % w / size * size];
			}
			break;
		case 11:
			out = convolve(p, w, h, new int[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }, 0);
			break;
		case 12:
			out = light(p, w, (Integer) options[0], (Integer) options[1], (Integer) options[2]);
			break;
		case 13:
			out = lomo(p, w, h, (Double) options[0]);
			break;
		case 14:
			out = blend(p, blur(p, w, h, gaussian(4)), 14);
			break;
		case 15:
			out = blur(p, w, h, gaussian((Double) options[0]));
			break;
		case 16:
			out = blend(p, blur(p, w, h, gaussian((Double) options[0])), 16);
			break;
		case 17:
			int[] gray = tone(p, 1, w);
			out = blend(gray, blur(tone(gray, 8, w), w, h, gaussian(2)), 17);
			break;
		case 18:
			out = motion(p, w, h, (Integer) options[0], (Integer) options[1]);
			break;
		default:
			out = tone(p, styleNo, w);
			break;
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int ch(int c, int shift) {
		return c >> shift & 255;
	}

	private static int argb(int a, double r, double g, double b) {
		return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	private static int clamp(double v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}

	private static int gray(int c) {
		return (ch(c, 16) * 299 + ch(c, 8) * 587 + ch(c, 0) * 114) / 1000;
	}

	private static int at(int[] p, int w, int h, int x, int y) {
		return p[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
	}

	/** Styles that change each pixel on its own: 1, 7, 8, 9, 10 and 19. */
	private static int[] tone(int[] p, int styleNo, int w) {
		int[] out = new int[p.length];
		Random noise = new Random();
		for (int i = 0; i < p.length; i++) {
			int c = p[i], a = c >>> 24, r = ch(c, 16), g = ch(c, 8), b = ch(c, 0), l = gray(c);
			switch (styleNo) {
			case 1:
				out[i] = argb(a, l, l, l);
				break;
			case 7:
				// old TV: grey picture with noise, every other scan line darker
				int tv = l + noise.nextInt(41) - 20;
				tv = i / w % 2 == 1 ? tv * 2 / 3 : tv;
				out[i] = argb(a, tv, tv, tv);
				break;
			case 8:
				out[i] = argb(a, 255 - r, 255 - g, 255 - b);
				break;
			case 9:
				int bw = l < 128 ? 0 : 255;
				out[i] = argb(a, bw, bw, bw);
				break;
			case 10:
				out[i] = argb(a, .393 * r + .769 * g + .189 * b, .349 * r + .686 * g + .168 * b,
						.272 * r + .534 * g + .131 * b);
				break;
			case 19:
				// gotham: half the colour, more contrast, a cold cast
				out[i] = argb(a, (l + (r - l) / 2 - 128) * 1.3 + 118, (l + (g - l) / 2 - 128) * 1.3 + 128,
						(l + (b - l) / 2 - 128) * 1.3 + 148);
				break;
			default:
				throw new IllegalArgumentException("No such style: " + styleNo);
			}
		}
		return out;
	}

	/** 3x3 kernel in row order, added to offset; edges repeat the border pixels. */
	private static int[] convolve(int[] p, int w, int h, int[] k, int offset) {
		int[] out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double[] sum = { offset, offset, offset };
				for (int j = 0; j < 9; j++) {
					int c = at(p, w, h, x + j % 3 - 1, y + j / 3 - 1);
					for (int s = 0; s < 3; s++) {
						sum[s] += k[j] * ch(c, 16 - 8 * s);
					}
				}
				out[y * w + x] = argb(p[y * w + x] >>> 24, sum[0], sum[1], sum[2]);
			}
		}
		return out;
	}

	private static float[] gaussian(double sigma) {
		float[] k = new float[2 * (int) Math.ceil(3 * sigma) + 1];
		float total = 0;
		for (int i = 0; i < k.length; i++) {
			int d = i - k.length / 2;
			total += k[i] = (float) Math.exp(-d * d / (2 * sigma * sigma));
		}
		for (int i = 0; i < k.length; i++) {
			k[i] /= total;
		}
		return k;
	}

	/** Separable blur of all four channels with kernel k, across then down. */
	private static int[] blur(int[] p, int w, int h, float[] k) {
		for (int pass = 0; pass < 2; pass++) {
			int[] out = new int[p.length];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					float[] sum = new float[4];
					for (int i = 0; i < k.length; i++) {
						int d = i - k.length / 2;
						int c = pass == 0 ? at(p, w, h, x + d, y) : at(p, w, h, x, y + d);
						for (int s = 0; s < 4; s++) {
							sum[s] += k[i] * ch(c, 8 * s);
						}
					}
					out[y * w + x] = clamp(sum[3] + .5f) << 24 | clamp(sum[2] + .5f) << 16
							| clamp(sum[1] + .5f) << 8 | clamp(sum[0] + .5f);
				}
			}
			p = out;
		}
		return p;
	}

	/** Mixes each pixel c with its blurred b: 14 HDR, 16 soft glow, 17 sketch. */
	private static int[] blend(int[] p, int[] blurred, int styleNo) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			double[] v = new double[3];
			for (int s = 0; s < 3; s++) {
				int c = ch(p[i], 16 - 8 * s), b = ch(blurred[i], 16 - 8 * s);
				v[s] = styleNo == 14 ? c + (c - b) * 1.5 // local contrast
						: styleNo == 16 ? 255 - (255 - c) * (255 - b) / 255.0 // screen
						: b == 255 ? 255 : c * 255.0 / (255 - b); // colour dodge
			}
			out[i] = argb(p[i] >>> 24, v[0], v[1], v[2]);
		}
		return out;
	}

	/** Each pixel takes the mean colour of the most common brightness level around it. */
	private static int[] oil(int[] p, int w, int h, int range) {
		int[] out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] count = new int[16];
				int[][] sum = new int[16][3];
				for (int dy = -range; dy <= range; dy++) {
					for (int dx = -range; dx <= range; dx++) {
						int c = at(p, w, h, x + dx, y + dy), level = gray(c) / 16;
						count[level]++;
						for (int s = 0; s < 3; s++) {
							sum[level][s] += ch(c, 16 - 8 * s);
						}
					}
				}
				int best = 0;
				for (int l = 1; l < 16; l++) {
					best = count[l] > count[best] ? l : best;
				}
				int n = count[best];
				out[y * w + x] = argb(p[y * w + x] >>> 24, sum[best][0] / n, sum[best][1] / n, sum[best][2] / n);
			}
		}
		return out;
	}

	/** Edges glow in the colour r, g, b on black. */
	private static int[] neon(int[] p, int w, int h, int r, int g, int b) {
		int[] out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = gray(p[y * w + x]);
				double edge = Math.min(255, 4 * Math.hypot(c - gray(at(p, w, h, x + 1, y)),
						c - gray(at(p, w, h, x, y + 1)))) / 255;
				out[y * w + x] = argb(p[y * w + x] >>> 24, edge * r, edge * g, edge * b);
			}
		}
		return out;
	}

	/** Brightens a disc at (cx, cy), most at its centre. */
	private static int[] light(int[] p, int w, int cx, int cy, int radius) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			double d = Math.hypot(i % w - cx, i / w - cy), add = d < radius ? 150 * (1 - d / radius) : 0;
			out[i] = argb(p[i] >>> 24, ch(p[i], 16) + add, ch(p[i], 8) + add, ch(p[i], 0) + add);
		}
		return out;
	}

	/** More contrast, and darker corners outside the round radius around the centre. */
	private static int[] lomo(int[] p, int w, int h, double radius) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			double d = Math.hypot(i % w - w / 2.0, i / w - h / 2.0);
			double f = d <= radius ? 1 : Math.max(0, 1 - (d - radius) / radius);
			double[] v = new double[3];
			for (int s = 0; s < 3; s++) {
				v[s] = ((ch(p[i], 16 - 8 * s) - 128) * 1.3 + 128) * f;
			}
			out[i] = argb(p[i] >>> 24, v[0], v[1], v[2]);
		}
		return out;
	}

	/** Mean of the pixels along the way that the camera moved, xSpeed and ySpeed pixels. */
	private static int[] motion(int[] p, int w, int h, int xSpeed, int ySpeed) {
		int steps = Math.max(1, Math.max(Math.abs(xSpeed), Math.abs(ySpeed)));
		int[] out = new int[p.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double[] sum = new double[3];
				for (int i = 0; i <= steps; i++) {
					int c = at(p, w, h, x + i * xSpeed / steps, y + i * ySpeed / steps);
					for (int s = 0; s < 3; s++) {
						sum[s] += ch(c, 16 - 8 * s) / (steps + 1.0);
					}
				}
				out[y * w + x] = argb(p[y * w + x] >>> 24, sum[0], sum[1], sum[2]);
			}
		}
		return out;
	}
}
