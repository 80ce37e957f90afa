/*
 * Static helpers for closing, copying and recursively deleting files. copyFile builds on
 * copyStream and closeQuietly, and copyStream lets IOExceptions escape unchecked through
 * sneakyThrow.
 */
package com.prirovik.zenutilis;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void copyFile(File from, File to)
	{
		to.getParentFile().mkdirs();
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		BufferedOutputStream bos = null;
		try
		{
			inputStream = new FileInputStream(from);
			outputStream = new FileOutputStream(to);
			bos = new BufferedOutputStream(outputStream, 1024 * 1024);
			// Nulling the raw stream after wrapping leaves bos as its single owner, so the finally
			// block closes it only once. If the wrap never happens, the raw stream is still closed
			// there.
			outputStream = null;
			copyStream(inputStream, bos);
		}
		catch (Exception e)
		{
			// Any failure, including an IOException escaping copyStream, is rethrown wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
		finally
		{
			closeQuietly(inputStream);
			closeQuietly(bos);
			closeQuietly(outputStream);
		}
	}

	public static void copyStream(InputStream inputStream, OutputStream outputStream)
	{
		byte[] buffer = new byte[1024];
		while (true)
		{
			int n;
			try
			{
				// Copies in 1 KB chunks until read returns -1, then flushes; neither stream is
				// closed here.
				n = inputStream.read(buffer);
			}
			catch (IOException e)
			{
				throw sneakyThrow(e);
			}
			if (n == -1)
			{
				break;
			}
			try
			{
				outputStream.write(buffer, 0, n);
			}
			catch (IOException e)
			{
				throw sneakyThrow(e);
			}
		}
		try
		{
			outputStream.flush();
		}
		catch (IOException e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * 递归删除文件夹下的文件
	 *
	 * @param path       文件夹路径
	 * @param deleteRoot 是否删除根文件夹
	 */
	public static void deleteRecursively(String path, boolean deleteRoot)
	{
		//如果文件夹不存在就不执行
		File file = new File(path);
		if (!file.exists())
		{
			return;
		}
		//将文件夹下的文件删掉
		File[] childFiles = file.listFiles();
		for (int i = 0; childFiles != null && i < childFiles.length; i++)
		{
			if (childFiles[i].isFile())
			{
				childFiles[i].delete();
			}
			else if (childFiles[i].isDirectory())
			{
				deleteRecursively(childFiles[i].getAbsolutePath(), true);
			}
		}
		//删除文件夹
		if (deleteRoot)
		{
			file.delete();
		}
	}

	// 不包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as an unchecked type at each call site, so the original IOException
		// propagates unchanged. The declared return type only lets callers write throw, which
		// tells the compiler the branch ends.
		throw (T) thrown;
	}
}
