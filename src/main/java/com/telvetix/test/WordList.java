/*
 * Groups MiaoGameItem objects into 26 lists, one per letter A to Z, plus an "other" list that
 * fastjson maps to the JSON key "#". Each list has a getter and setter named by its single letter,
 * so code that works through accessors uses names like getA and setA rather than the long field
 * names. All lists start as empty ArrayLists, so the getters return a list that can be added to
 * until a setter replaces it. The ListEntity view is not filled from these lists: getList returns
 * null, and callers must read the letter getters to reach items.
 */
package com.telvetix.test;

import com.alibaba.fastjson.annotation.JSONField;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class WordList extends Entity implements ListEntity<Entity>{
	/**
	 * Each bucket is created empty here, so reading a letter nothing was ever set for gives an
	 * empty list, not null; this holds only until a setter is passed null.
	 */
	private List<MiaoGameItem> itemsStartingWithA = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithB = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithC = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithD = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithE = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithF = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithG = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithH = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithI = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithJ = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithK = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithL = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithM = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithN = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithO = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithP = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithQ = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithR = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithS = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithT = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithU = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithV = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithW = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithX = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithY = new ArrayList<MiaoGameItem>();
	private List<MiaoGameItem> itemsStartingWithZ = new ArrayList<MiaoGameItem>();
    private List<MiaoGameItem> other = new ArrayList<MiaoGameItem>();

	/**
	 * The getter for each letter returns the live list, so adding to the result changes what this
	 * object holds and what a later serialization writes.
	 */
	public List<MiaoGameItem> getA() {
		return itemsStartingWithA;
	}
	/**
	 * Each letter setter stores the given list by reference, replacing the initial empty list;
	 * passing null makes the matching getter return null.
	 */
	public void setA(List<MiaoGameItem> val) {
		this.itemsStartingWithA = val;
	}
	public List<MiaoGameItem> getB() {
		return itemsStartingWithB;
	}
	public void setB(List<MiaoGameItem> val) {
		this.itemsStartingWithB = val;
	}
	public List<MiaoGameItem> getC() {
		return itemsStartingWithC;
	}
	public void setC(List<MiaoGameItem> val) {
		this.itemsStartingWithC = val;
	}
	public List<MiaoGameItem> getD() {
		return itemsStartingWithD;
	}
	public void setD(List<MiaoGameItem> val) {
		this.itemsStartingWithD = val;
	}
	public List<MiaoGameItem> getE() {
		return itemsStartingWithE;
	}
	public void setE(List<MiaoGameItem> val) {
		this.itemsStartingWithE = val;
	}
	public List<MiaoGameItem> getF() {
		return itemsStartingWithF;
	}
	public void setF(List<MiaoGameItem> val) {
		this.itemsStartingWithF = val;
	}
	public List<MiaoGameItem> getG() {
		return itemsStartingWithG;
	}
	public void setG(List<MiaoGameItem> val) {
		this.itemsStartingWithG = val;
	}
	public List<MiaoGameItem> getH() {
		return itemsStartingWithH;
	}
	public void setH(List<MiaoGameItem> val) {
		this.itemsStartingWithH = val;
	}
	public List<MiaoGameItem> getI() {
		return itemsStartingWithI;
	}
	public void setI(List<MiaoGameItem> val) {
		this.itemsStartingWithI = val;
	}
	public List<MiaoGameItem> getJ() {
		return itemsStartingWithJ;
	}
	public void setJ(List<MiaoGameItem> val) {
		this.itemsStartingWithJ = val;
	}
	public List<MiaoGameItem> getK() {
		return itemsStartingWithK;
	}
	public void setK(List<MiaoGameItem> val) {
		this.itemsStartingWithK = val;
	}
	public List<MiaoGameItem> getL() {
		return itemsStartingWithL;
	}
	public void setL(List<MiaoGameItem> val) {
		this.itemsStartingWithL = val;
	}
	public List<MiaoGameItem> getM() {
		return itemsStartingWithM;
	}
	public void setM(List<MiaoGameItem> val) {
		this.itemsStartingWithM = val;
	}
	public List<MiaoGameItem> getN() {
		return itemsStartingWithN;
	}
	public void setN(List<MiaoGameItem> val) {
		this.itemsStartingWithN = val;
	}
	public List<MiaoGameItem> getO() {
		return itemsStartingWithO;
	}
	public void setO(List<MiaoGameItem> val) {
		this.itemsStartingWithO = val;
	}
	public List<MiaoGameItem> getP() {
		return itemsStartingWithP;
	}
	public void setP(List<MiaoGameItem> val) {
		this.itemsStartingWithP = val;
	}
	public List<MiaoGameItem> getQ() {
		return itemsStartingWithQ;
	}
	public void setQ(List<MiaoGameItem> val) {
		this.itemsStartingWithQ = val;
	}
	public List<MiaoGameItem> getR() {
		return itemsStartingWithR;
	}
	public void setR(List<MiaoGameItem> val) {
		this.itemsStartingWithR = val;
	}
	public List<MiaoGameItem> getS() {
		return itemsStartingWithS;
	}
	public void setS(List<MiaoGameItem> val) {
		this.itemsStartingWithS = val;
	}
	public List<MiaoGameItem> getT() {
		return itemsStartingWithT;
	}
	public void setT(List<MiaoGameItem> val) {
		this.itemsStartingWithT = val;
	}
	public List<MiaoGameItem> getU() {
		return itemsStartingWithU;
	}
	public void setU(List<MiaoGameItem> val) {
		this.itemsStartingWithU = val;
	}
	public List<MiaoGameItem> getV() {
		return itemsStartingWithV;
	}
	public void setV(List<MiaoGameItem> val) {
		this.itemsStartingWithV = val;
	}
	public List<MiaoGameItem> getW() {
		return itemsStartingWithW;
	}
	public void setW(List<MiaoGameItem> val) {
		this.itemsStartingWithW = val;
	}
	public List<MiaoGameItem> getX() {
		return itemsStartingWithX;
	}
	public void setX(List<MiaoGameItem> val) {
		this.itemsStartingWithX = val;
	}
	public List<MiaoGameItem> getY() {
		return itemsStartingWithY;
	}
	public void setY(List<MiaoGameItem> val) {
		this.itemsStartingWithY = val;
	}
	/**
	 * Z is the last lettered bucket; any key outside A to Z and "#" has no property here to land
	 * in.
	 */
	public List<MiaoGameItem> getZ() {
		return itemsStartingWithZ;
	}
	public void setZ(List<MiaoGameItem> val) {
		this.itemsStartingWithZ = val;
	}
	
	/**
	 * The name "#" makes fastjson write this list under the key "#" instead of a name taken from
	 * the getter.
	 */
	@JSONField(name="#")
	public List<MiaoGameItem> getOther() {
		return other;
	}
	/**
	 * Putting the same name on the setter lets fastjson fill this list from a "#" key when
	 * parsing; with the getter alone, only writing would use "#".
	 */
	@JSONField(name="#")
	public void setOther(List<MiaoGameItem> val) {
		this.other = val;
	}

	/**
	 * Returns null rather than joining the buckets, so code that reads a WordList only through
	 * ListEntity sees no items and must check for null.
	 */
	@Override
	public List<Entity> getList() {
		return null;
	}

}
