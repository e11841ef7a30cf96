/*
 * Models a first-level matrix entry that owns a list of MatrixSecond items added through
 * AddMatrixSecond; its name fields start empty.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class Matrix extends Common
{
	public String matrixFirstName;
	public String matrixImageName;
	public int matrixId;

	private ArrayList<MatrixSecond> matrixSecondList;

	public Matrix()
	{
		this.matrixFirstName = "";
		this.matrixImageName = "";
		matrixSecondList = new ArrayList<MatrixSecond>();
		DeviceType = DeviceTypes.矩阵;
	}

	/**
	 * 添加二级矩阵到列表。
	 * 
	 */
	public void AddMatrixSecond(MatrixSecond matrixSecond)
	{
		matrixSecondList.add(matrixSecond);
	}

	/**
	 * 获取所有被添加的二级矩阵。
	 * 
	 * @return 若列表为空，则返回null；否则返回ArrayList<MatrixSecond>
	 */
	public ArrayList<MatrixSecond> getMatrixSecondList()
	{
		// An empty list is returned as null, so callers must check for it; otherwise the internal
		// list itself is returned, and changes through it alter this matrix.
		return matrixSecondList.size() == 0 ? null : matrixSecondList;
	}

}
