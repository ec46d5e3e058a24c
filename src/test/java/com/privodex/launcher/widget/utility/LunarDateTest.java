package com.privodex.launcher.widget.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The clock's lunar line: stem-branch year, animal, month and day, with 闰 for a leap month.
 */
public class LunarDateTest {

	@Test
	public void newYearsDayOfTheDragonYear() {
		// 2024-02-10 is lunar New Year's Day of a 甲辰 year, the year of the dragon.
		LunarDate date = new LunarDate(new GregorianCalendar(2024, Calendar.FEBRUARY, 10, 12, 0));
		assertEquals("甲辰", date.getYearName());
		assertEquals("龙", date.getAnimalName());
		assertEquals("正月初一", date.getMonthDay());
	}

	/**
	 * A leap month is written with 闰 before the month name, and days from 21 to 29 use 廿.
	 */
	@Test
	public void leapMonthAndLateDays() {
		// 2023 had a leap second month, from 22 March; 12 April is its 22nd day.
		assertEquals("闰二月廿二", new LunarDate(new GregorianCalendar(2023, Calendar.APRIL, 12, 12, 0)).getMonthDay());
		// 2023-02-10 is the 20th of the first month, 2024-02-09 the 30th of the twelfth.
		assertEquals("正月二十", new LunarDate(new GregorianCalendar(2023, Calendar.FEBRUARY, 10, 12, 0)).getMonthDay());
		// The eve of the new year still belongs to the previous lunar year, 癸卯, even though the
		// Gregorian year is already 2024.
		LunarDate lastDay = new LunarDate(new GregorianCalendar(2024, Calendar.FEBRUARY, 9, 12, 0));
		assertEquals("腊月三十", lastDay.getMonthDay());
		assertEquals("癸卯", lastDay.getYearName());
	}
}
