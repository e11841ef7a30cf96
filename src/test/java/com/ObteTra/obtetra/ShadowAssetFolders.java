package com.ObteTra.obtetra;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric lists a folder of the apk's assets with the paths of the files in its
 * subfolders (aapt writes no folder entries), where Android lists the subfolders by name. BaseInfo
 * copies the image folders by that listing.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14
{
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException
	{
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path))
			names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		return names.toArray(new String[0]);
	}
}
