/*
 * Extends BaseResponse with a single int score, 0 until set.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class GetScoreResponse extends BaseResponse{
	int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
