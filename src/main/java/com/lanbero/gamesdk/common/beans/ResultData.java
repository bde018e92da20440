package com.lanbero.gamesdk.common.beans;

/**
 * Data of an answer that only reports success or failure; callers read the meta alone.
 */
public class ResultData {
}
