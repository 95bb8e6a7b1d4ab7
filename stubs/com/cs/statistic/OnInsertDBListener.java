package com.cs.statistic;

/**
 * Stand-in for the maker's statistics SDK store listener (type only).
 */
public interface OnInsertDBListener {
}
