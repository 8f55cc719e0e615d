package com.velsatia.musiclove.entity;

/** 教师(列表为空时的占位项) */
public class Teacher {
}
