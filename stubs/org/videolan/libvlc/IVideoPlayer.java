/*
 * Stand-in for libVLC's IVideoPlayer (org.videolan.libvlc): the callback through which the player
 * reports the video size to the activity that shows it.
 */
package org.videolan.libvlc;

public interface IVideoPlayer
{
	void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
