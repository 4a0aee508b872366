/*
 * Sample tables for the fretboard and the chord pad. A table is indexed [string][fret]: string 0 is
 * the low E string and 5 the high E, fret 0 the open string, up to fret 15.
 */
package kity.learn.real.guitar;

public class SoundManager {

	// Open strings in standard tuning E2 A2 D3 G3 B3 E4, in semitones above E2.
	private static final int[] OPEN = { 0, 5, 10, 15, 19, 24 };

	// One sample per pitch, E2 to G5, for each effect: 0 clean, 1 distortion.
	private static final int[][] PITCHES = {
		{
			R.raw.clean_e2, R.raw.clean_f2, R.raw.clean_fs2, R.raw.clean_g2, R.raw.clean_gs2, R.raw.clean_a2,
			R.raw.clean_as2, R.raw.clean_b2, R.raw.clean_c3, R.raw.clean_cs3, R.raw.clean_d3, R.raw.clean_ds3,
			R.raw.clean_e3, R.raw.clean_f3, R.raw.clean_fs3, R.raw.clean_g3, R.raw.clean_gs3, R.raw.clean_a3,
			R.raw.clean_as3, R.raw.clean_b3, R.raw.clean_c4, R.raw.clean_cs4, R.raw.clean_d4, R.raw.clean_ds4,
			R.raw.clean_e4, R.raw.clean_f4, R.raw.clean_fs4, R.raw.clean_g4, R.raw.clean_gs4, R.raw.clean_a4,
			R.raw.clean_as4, R.raw.clean_b4, R.raw.clean_c5, R.raw.clean_cs5, R.raw.clean_d5, R.raw.clean_ds5,
			R.raw.clean_e5, R.raw.clean_f5, R.raw.clean_fs5, R.raw.clean_g5 },
		{
			R.raw.drive_e2, R.raw.drive_f2, R.raw.drive_fs2, R.raw.drive_g2, R.raw.drive_gs2, R.raw.drive_a2,
			R.raw.drive_as2, R.raw.drive_b2, R.raw.drive_c3, R.raw.drive_cs3, R.raw.drive_d3, R.raw.drive_ds3,
			R.raw.drive_e3, R.raw.drive_f3, R.raw.drive_fs3, R.raw.drive_g3, R.raw.drive_gs3, R.raw.drive_a3,
			R.raw.drive_as3, R.raw.drive_b3, R.raw.drive_c4, R.raw.drive_cs4, R.raw.drive_d4, R.raw.drive_ds4,
			R.raw.drive_e4, R.raw.drive_f4, R.raw.drive_fs4, R.raw.drive_g4, R.raw.drive_gs4, R.raw.drive_a4,
			R.raw.drive_as4, R.raw.drive_b4, R.raw.drive_c5, R.raw.drive_cs5, R.raw.drive_d5, R.raw.drive_ds5,
			R.raw.drive_e5, R.raw.drive_f5, R.raw.drive_fs5, R.raw.drive_g5 } };

	public static int[][] getSound(int effect) {
		int[][] sounds = new int[6][16];
		for (int string = 0; string < 6; string++)
			for (int fret = 0; fret < 16; fret++)
				sounds[string][fret] = PITCHES[effect][OPEN[string] + fret];
		return sounds;
	}
}
