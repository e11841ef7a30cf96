/*
 * Holds a second-level matrix item kept by Matrix, with empty name strings; its DeviceType is not
 * set here.
 */
package com.ObteTra.obtetra.Manager;

public class MatrixSecond extends Common
{
	public String matixSecondName;
	public String matixSecondImageName;
    public int matrixSecondId;
	
	public MatrixSecond()
	{
		this.matixSecondName = "";
		this.matixSecondImageName = "";
	}
	
}
