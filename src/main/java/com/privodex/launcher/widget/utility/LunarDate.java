package com.privodex.launcher.widget.utility;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * A day of the Chinese lunar calendar: its stem-branch year, the year's animal and the month and
 * day, as the clock shows them.
 */
public class LunarDate {
	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * NUMBERS[0] is 十, so day 10 gives 初十 through day % 10 == 0.
	 */
	private static final String[] NUMBERS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * The year in the sixty-year cycle, 1 for 甲子.
	 */
	private final int cycleYear;
	private final int month;
	private final boolean leapMonth;
	private final int day;

	public LunarDate(Calendar calendar) {
		ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
		// ChineseCalendar's YEAR is the year in the 60-year cycle, 1 to 60, so the % 10 and % 12
		// indexes stay in range. For example, 41 gives stem 40 % 10 = 0 and branch 40 % 12 = 4,
		// which is 甲辰.
		cycleYear = chinese.get(ChineseCalendar.YEAR);
		// MONTH counts from 0, so index 0 is 正月.
		month = chinese.get(ChineseCalendar.MONTH);
		// IS_LEAP_MONTH is 1 in a leap month, which adds the 闰 prefix.
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public String getYearName() {
		return STEMS[(cycleYear - 1) % 10] + BRANCHES[(cycleYear - 1) % 12];
	}

	public String getAnimalName() {
		return ANIMALS[(cycleYear - 1) % 12];
	}

	/**
	 * As 正月初一, 闰二月十五, 腊月廿三 or 八月三十.
	 */
	public String getMonthDay() {
		String dayName;
		// Days 1 to 10 read 初一 to 初十, 11 to 19 read 十一 to 十九, 20 is 二十, 21 to 29 read 廿一 to 廿九,
		// and 30 is 三十.
		if (day <= 10) {
			dayName = "初" + NUMBERS[day % 10];
		} else if (day < 20) {
			dayName = "十" + NUMBERS[day % 10];
		} else if (day == 20) {
			dayName = "二十";
		} else if (day < 30) {
			dayName = "廿" + NUMBERS[day % 10];
		} else {
			dayName = "三十";
		}
		return (leapMonth ? "闰" : "") + MONTHS[month] + "月" + dayName;
	}
}
