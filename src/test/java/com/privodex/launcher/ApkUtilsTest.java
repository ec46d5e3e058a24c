package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The version order the update check offers a download by.
 */
public class ApkUtilsTest {

	@Test
	public void versionsCompareNumberByNumber() {
		// Parts compare as numbers, so 10 beats 9, and missing parts count as zero.
		assertTrue(ApkUtils.compareVersions("1.10", "1.9") > 0);
		assertTrue(ApkUtils.compareVersions("2.0.1", "2.1") < 0);
		assertEquals(0, ApkUtils.compareVersions("3.2", "3.2.0"));
	}
}
