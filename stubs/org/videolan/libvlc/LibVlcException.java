/*
 * Stand-in for libVLC's LibVlcException (org.videolan.libvlc): the player could not be set up.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LibVlcException()
	{
		super();
	}

	public LibVlcException(String message)
	{
		super(message);
	}
}
