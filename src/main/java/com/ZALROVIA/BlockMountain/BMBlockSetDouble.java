/*
 * Same falling-block model, tied to the double-mode view: a 100x120 box stepped down by speed and
 * clamped to that view's display height, with point, height and rectangle tests.
 */
package com.ZALROVIA.BlockMountain;

import android.graphics.Rect;

//ブロックセット
class BMBlockSetDouble {
	public int x, y, w = 100, h = 120;
	protected int speed;
	protected BMGameDoubleMain view;
	protected int anime = 0;	//ブロックアニメのフェード
	protected int critical = 0;	//ブロックの危険度
	protected int baku_time = 0;	//爆発時間の加算処理
	public boolean BlockStopFlg = false;	//ブロックの停止フラグ

	public BMBlockSetDouble(BMGameDoubleMain view, int speed, int x, int y) {
		this.view = view;
		this.speed = speed;
		this.x = x;
		this.y = y;
	}

	//ブロックの落下
	public void move() {
		y += speed;

		y = Math.min(view.dispY, Math.max(0, y));
	}

	//ブロックの衝突判定
	public boolean hitTest(int x, int y) {
		// The hit area reaches 30 px left of x and 20 px above y, so the point (x-30, y-20) still
		// counts.
		return this.x - 30 <= x && x < this.x + w && this.y - 20 <= y
				&& y < this.y + h;
	}

	//車の衝突判定
	public boolean rakkatest(int syaryou_y) {
		return syaryou_y < y;
	}
	
	public Rect getRect() {
		return new Rect(x, y, x + w, y + h);
	}
}
