/*
 * Answers file requests from a remote peer against the card's cache directory. The single instance
 * registers itself with the Streamer, and onCustomCommandListener routes command ids 6, 4 and 5 to
 * queryRootFile, queryRvsFileList and deleteRvsFile. Each method's JSON string is sent back
 * through the Command object. Every client path is appended to Streamer.getCachePath() and must
 * pass isWithinRoot before a listing or a delete runs. The static size helpers total a file or
 * folder tree in bytes, and can give that total as a double in a chosen unit or as a string with
 * an automatic B/KB/MB/GB suffix.
 */
package com.taltavik.rvs.streamer;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.streamer.bean.RvsFile;
import com.taltavik.rvs.streamer.callback.CustomCommandListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RVS文件的管理类。
 * <p>
 * 此类封装了对RVS设备卡上文件的一些操作方法(删除，查询等)
 *
 */
public class RvsFileManager implements CustomCommandListener {
	/**
	 * 零时值(文件是否删除成功)。
	 */
	public static final String ISSUCCESS = "zy_is_success";
	/**
	 * 零时值(文件删除时的名称)。
	 */
	public static final String DELFILENAME = "zy_del_file_name";
	/**
	 * 零时值(文件夹的父路径)。
	 */
	public static final String ROOTPATHKEY = "kRootPathKey";
	/**
	 * 零时值(文件的名称)。
	 */
	public static final String FILENAMEKEY = "zy_file_name";
	/**
	 * 零时值(文件的路径)。
	 */
	public static final String FILEPATHKEY = "zy_file_path";
	/**
	 * 零时值(文件的大小)。
	 */
	public static final String FILESIZEKEY = "zy_file_size";
	/**
	 * 零时值(文件的创建时间)。
	 */
	public static final String FILECREATETIMEKEY = "zy_file_create_time";
	/**
	 * 零时值(文件是否是文件夹)。
	 */
	public static final String FILEISFOLDERKEY = "zy_file_is_folder";
	/**
	 * 查询指定路径下的文件。
	 */
	public static final int QUERYFILEID = 4;
	/**
	 * 删除指定的文件。
	 */
	public static final int DELETEFILEID = 5;
	/**
	 * 查询根目录下的文件
	 */
	public static final int QUERYROOTFILE = 6;
	/**
	 * 单位B
	 */
	public static final int SIZETYPE_B = 1;

	/**
	 * 单位kb
	 */
	public static final int SIZETYPE_KB = 2;

	/**
	 * 单位MB
	 */
	public static final int SIZETYPE_MB = 3;
	/**
	 * 单位GB
	 */
	public static final int SIZETYPE_GB = 4;
	/**
	 * command对象。
	 */
	private Command mCommand;
	/**
	 * streamer 对象。
	 */
	private Streamer mStreamer;
	/**
	 * rvsFileManager 对象。
	 */
	private static RvsFileManager rvsFileManager;
	
	/**
	 * 获取RvsFileManager的单例.
	 * 
	 * @return RvsFileManager 对象
	 */
	public static RvsFileManager getInstance() {
		// The instance is built on the first call, which runs init, so Streamer.getStreamer() must
		// be usable by then.
		if (rvsFileManager == null) {
			rvsFileManager = new RvsFileManager();
		} 
		return rvsFileManager;
	}

	/**
	 * 构造方法。
	 */
	private RvsFileManager() {
		init();
	}
	
	/**
	 * 对自己的变量做初始化
	 */
	private void init() {
		mStreamer = Streamer.getStreamer();
		// The Command comes from the Streamer, so the Streamer has to be fetched first.
		mCommand = mStreamer.getCommand();
		// Passes this instance to the Streamer as its file-manager command listener; replies are
		// produced only from onCustomCommandListener.
		mStreamer.setFileManagerCustomCommandListener(this);
	}
	
	/**
	 * 删除远程指定路径下的文件。
	 * 
	 * @param path
	 *            相对于根目录的文件的相对路径
	 * @return json文件对象。描述文件删除结果的json，如下所示： 
	 *       {
	 * 			"zy_is_success": true,     // 是否删除成功 
	 * 			"zy_del_file_name": "1.jpg" 
	 *       }
	 */
	public String deleteRvsFile(String path) {
		// The relative path is joined by plain string concatenation, so it should start with a
		// separator: root /r plus /a/1.jpg gives /r/a/1.jpg.
		String rootPath = mStreamer.getCachePath();// 得到rvs卡上的根目录
		File file = new File(rootPath + path);
		// Because of the short-circuit, delete() runs only when the canonical target is the root
		// or lies below it; otherwise, or when delete() returns false (for example on a non-empty
		// directory), the result is false.
		boolean result = isWithinRoot(rootPath, file) && file.delete();
		JSONObject json = new JSONObject();
		try {
			json.put(ISSUCCESS, result);
			json.put(DELFILENAME, file.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	@Override
	public void onCustomCommandListener(long remoteCID, int commandId, String cmdPara) {
		RvsLog.d(RvsFileManager.class, "onCustomCommandListener()", "remoteCID = " + remoteCID + " -- commandId = " + commandId + " -- command = " + cmdPara);
		String contentJSON = null;
		if (QUERYROOTFILE == commandId) {// 查询根目录下的文件
			contentJSON = queryRootFile();
			RvsLog.d(RvsFileManager.class, "onCustomCommandListener()", "rootJson = " + contentJSON);
			// Ids other than 6, 4 and 5 get no reply. Each reply is labelled with the id and the
			// raw parameter, so id 5 with /a/1.jpg gives "5 = /a/1.jpg", and carries the JSON as
			// bytes in the platform default charset.
			mCommand.sendCustomData(remoteCID, commandId + " = " + cmdPara, contentJSON.getBytes());
		} else if (QUERYFILEID == commandId) { // 查询二级文件夹下的文件
			contentJSON = queryRvsFileList(cmdPara);
			RvsLog.d(RvsFileManager.class, "onCustomCommandListener()", "queryJson = " + contentJSON);
			mCommand.sendCustomData(remoteCID, commandId + " = " + cmdPara, contentJSON.getBytes());
		}else if (DELETEFILEID == commandId) {// 删除指定路径下的文件
			contentJSON = deleteRvsFile(cmdPara);
			RvsLog.d(RvsFileManager.class, "onCustomCommandListener()", "deleteJson = " + contentJSON);
			mCommand.sendCustomData(remoteCID, commandId + " = " + cmdPara, contentJSON.getBytes());
		}
	}

	/**
     * 查询卡上的根文件.
     * <p>
     * 查询到的根文件(文件夹)如下所示 json 格式:
     *             
     *             {
     *                "zy_file_name": "test",           // 文件名称
     *                "zy_file_path": "/",           // 文件路径
     *                "zy_file_size": 2516582,      // 文件大小(B)
     *                "zy_file_create_time": "2015-08-03 13:53:48",// 文件创建时间
     *                "zy_file_is_folder": true              // 判断是文件还是文件夹。true:表示是文件夹；false:表示式文件。
     *             }
     * @return 根目录下的文件json字符串
	 */
    public String queryRootFile() {
    	String rootPath = mStreamer.getCachePath();// 得到rvs卡上的根目录 
    	RvsLog.d(RvsFileManager.class, "queryRootFile()", "rootPath = " + rootPath);
    	File root = new File(rootPath);
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// The create-time field holds the last-modified time; lastModified() is 0 for a missing
    	// path, which formats as the epoch in the default time zone.
    	String formatDate = format.format(new Date(root.lastModified()));
    	RvsFile rvsFile = new RvsFile();
    	rvsFile.setCreateTime(formatDate);
    	rvsFile.setFileName(root.getName());
    	rvsFile.setFilePath(root.getPath());
    	// The size is the recursive byte total of everything under the root.
    	rvsFile.setFileSize(getFileSize(root.getPath()));
    	rvsFile.setFolder(root.isDirectory());
    	JSONObject json = new JSONObject();
    	try {
			json.put(FILENAMEKEY, rvsFile.getFileName());
			// The path is always sent as "/", so the peer never sees the real cache path.
			json.put(FILEPATHKEY, "/");
			json.put(FILESIZEKEY, rvsFile.getFileSize());
			json.put(FILECREATETIMEKEY, rvsFile.getCreateTime());
			json.put(FILEISFOLDERKEY, rvsFile.isFolder());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 查询远程指定路径下的文件。
	 * <p>
	 * 查询到的文件(文件夹)如下所示 json 数组:
	 *             
	 *             [
	 *                 {
     *                   "zy_file_name": "test",           // 文件名称
     *                   "zy_file_path": "/test",           // 文件路径
     *                   "zy_file_size": 2516582,      // 文件大小(B)
     *                   "zy_file_create_time": "2015-08-03 13:53:48",// 文件创建时间
     *                   "zy_file_is_folder": true              // 判断是文件还是文件夹。true:表示是文件夹；false:表示式文件。
	 *                 }
	 *                  ...
	 *             ]
	 * 
	 * 
	 * @param path
	 *            相对于根目录文件夹的相对路径。如：/zy_main_dir
	 * @return 文件列表的json数组字符串。描述指定路径下的文件列表。
	 */
	public String queryRvsFileList(String path) {
		String rootPath = mStreamer.getCachePath();// 得到rvs卡上的根目录
		
		JSONArray jsonArray = new JSONArray();
		try {
			File file = new File(rootPath + path);
			String filePath = file.getPath();
			
			RvsLog.d(RvsFileManager.class, "queryRvsFileList()", "filePath = " + filePath);
			
			// A path outside the root, a missing path or a regular file yields the empty array
			// "[]".
			if (isWithinRoot(rootPath, file) && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String formatDate = format.format(new Date(f.lastModified()));
					RvsFile rvsFile = new RvsFile();
					rvsFile.setCreateTime(formatDate);
					rvsFile.setFileName(f.getName());
					rvsFile.setFilePath(f.getPath());
					rvsFile.setFileSize(getFileSize(f.getPath()));
					rvsFile.setFolder(f.isDirectory());
					JSONObject json = new JSONObject();
					json.put(FILENAMEKEY, rvsFile.getFileName());
					// The reported path is rebuilt from the requested path, not the absolute one.
					// "/" with a.mp4 gives "/a.mp4", and "/zy_main_dir" gives "/zy_main_dir" plus
					// the separator plus "a.mp4". An empty path gives "a.mp4", because lastIndexOf
					// returns -1, which equals length-1.
					int lastIndexForm = path.lastIndexOf("/");
					if(path.length()-1 == lastIndexForm)
						json.put(FILEPATHKEY, path + f.getName());
					else
						json.put(FILEPATHKEY, path + File.separator + f.getName());
					json.put(FILESIZEKEY, rvsFile.getFileSize());
					json.put(FILECREATETIMEKEY, rvsFile.getCreateTime());
					json.put(FILEISFOLDERKEY, rvsFile.isFolder());
					jsonArray.put(json);
				}
			}
		} catch (JSONException e) {
			// A JSONException ends the loop, and the entries added before it are still returned.
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 * An empty root stands for the current directory, and an IOException while resolving counts as
	 * outside.
	 */
	private static boolean isWithinRoot(String rootPath, File file) {
		try {
			String base = new File(rootPath.length() == 0 ? "." : rootPath).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling such as /data/rootX from matching /data/root;
			// the root itself passes through the equals test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * For an existing file, the size is the stream's available() count. Exceptions pass up to the
	 * public wrappers.
	 */
	private static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			try (FileInputStream fis = new FileInputStream(f)) {
				size = fis.available();
			}
		} else {
			f.createNewFile();
		}
		return size;
	}

	/**
	 * Recurses into each subfolder and adds every file's size. An exception from any nested file
	 * aborts the whole sum, and the wrappers then report 0.
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		File[] fileList = f.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFileSizes(fileList[i]);
			} else {
				size = size + getFileSize(fileList[i]);
			}
		}
		return size;
	}

	/**
	 * 调用此方法自动计算指定文件或指定文件夹的大小
	 * 
	 * @param filePath
	 *            :文件路径
	 * @return 计算好的带B、KB、MB、GB单位的字符串
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		long fileSize = 0;
		try {
			if (file.isDirectory()) {
				fileSize = getFileSizes(file);
			} else {
				fileSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, 2516582 bytes falls in the MB band and gives "2.40MB".
		return FormetFileSize(fileSize);
	}

	/**
	 * 获取指定文件或文件夹的大小。
	 * 
	 * @param filePath
	 *            文件路径
	 * @param sizeType
	 *            获取大小的类型:如:B/KB/MB/GB
	 * @return double 对象。表示文件或文件夹 filePath 的大小
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long fileSize = 0;
		try {
			if (file.isDirectory()) {
				fileSize = getFileSizes(file);
			} else {
				fileSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, 2516582 bytes with SIZETYPE_KB is 2457.5996..., which becomes 2457.6.
		return FormetFileSize(fileSize, sizeType);
	}

	/**
	 * 获取指定文件或文件夹的大小。
	 * 
	 * @param filePath
	 *            文件路径
	 * @return long型。表示文件或文件夹 filePath 的大小，单位B
	 */
	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		long fileSize = 0;
		try {
			if (file.isDirectory()) {
				fileSize = getFileSizes(file);
			} else {
				fileSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * 转换文件大小,指定转换的类型
	 * 
	 * @param fileS 文件大小(B)
	 * @param sizeType 转换的单位类型
	 * @return 保留两位小数的大小，未知类型时为0
	 */
	private static double FormetFileSize(long fileS, int sizeType) {
		// 固定使用点作为小数分隔符，保证结果能被Double解析
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		double fileSize = 0;
		// The divisors are 1024, 1024*1024 = 1048576 and 1024*1024*1024 = 1073741824. An unknown
		// sizeType falls through to 0.
		switch (sizeType) {
		case SIZETYPE_B:
			fileSize = Double.valueOf(df.format((double) fileS));
			break;
		case SIZETYPE_KB:
			fileSize = Double
					.valueOf(df.format((double) fileS / 1024));
			break;
		case SIZETYPE_MB:
			fileSize = Double.valueOf(df.format((double) fileS
					/ 1048576));
			break;
		case SIZETYPE_GB:
			fileSize = Double.valueOf(df
					.format((double) fileS / 1073741824));
			break;
		default:
			break;
		}
		return fileSize;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS 文件大小(B)
	 * @return 带B、KB、MB、GB单位的字符串
	 */
	private static String FormetFileSize(long fileS) {
		// Unlike the unit overload, this uses the default locale's symbols, so the decimal
		// separator depends on the device.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero gets its own case because the "#.00" pattern would render it as ".00".
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = (df.format((double) fileS)) + "B";
		} else if (fileS < 1048576) {
			// Each band starts at 1024 of the unit below: 1536 bytes gives "1.50KB", and a value
			// under 1024 keeps two decimals, as in "5.00B".
			fileSizeString = (df.format((double) fileS / 1024)) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = (df.format((double) fileS / 1048576)) + "MB";
		} else {
			fileSizeString = (df.format((double) fileS / 1073741824)) + "GB";
		}

		return fileSizeString;
	}

}
