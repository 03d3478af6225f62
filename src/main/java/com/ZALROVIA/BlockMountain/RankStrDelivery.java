/*
 * Immutable holder for one ranking row: a rank number and three strings, set once by the
 * constructor and read by the getters.
 */
package com.ZALROVIA.BlockMountain;

//ランキング1行分の順位と文字列をラップするクラス
public class RankStrDelivery implements Comparable<Integer> {
	private int rankno;
	private String item1;
	private String item21;
	private String item22;

    public RankStrDelivery( int arankno, String aitem1,String aitem21,String aitem22 ) {
    	this.rankno=arankno;
    	this.item1=aitem1;
    	this.item21=aitem21;
    	this.item22=aitem22;

    }

    //順位を取得
    public int getRankNo(){
        return this.rankno;
    }
    public String getItem1(){
        return this.item1;
    }
    public String getItem21(){
        return this.item21;
    }
    public String getItem22(){
        return this.item22;
    }

	@Override
	public int compareTo(Integer another) {
		// Returns 0 whatever Integer is given, so the argument is never read.
		return 0;
	}

}
