/*
 * Keeps per-tag log level thresholds and appends records to a log file, rotating it into numbered
 * backups once it grows past a size limit. Levels come from a PML configuration or from the
 * setLogLevel methods. The configuration is read from ECS_LOG_CFG at construction or passed to a
 * later setup call. getLogLevel falls back to a default for tags without their own entry.
 * Subclasses supply isLoggable and write, and call writeLogFile(tag, level, s), which filters with
 * isFileLoggable before the locked append. The default level, both locks and the write counter are
 * static, so every instance shares them, while each instance has its own tag map.
 */
package com.huawei.hwm.logger.log;

import com.huawei.hwm.logger.base.FileOutStream;
import com.huawei.hwm.logger.base.StringOutStream;
import com.huawei.hwm.logger.pml.PmlInStream;
import com.huawei.hwm.logger.pml.PmlOutStream;
import com.huawei.hwm.logger.pml.ntv.Unit;
import com.huawei.hwm.logger.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LoggerBase {
	
	private String logfile_;
	/**
	 * Rotation threshold, compared with the file length plus the record length; zero or less turns
	 * rotation off, and the shorter constructors pass zero.
	 */
	private long maxSize_;
	// 最多日志文件个数
	private int maxBakFileNumber = 2;
	/**
	 * Per-tag thresholds; a tag missing here uses default_level_, and all access goes through
	 * lockLogLevel.
	 */
	private final Map<String, LogLevel> tags_ = new HashMap<String, LogLevel>();
	/**
	 * Static, so changing it through any instance changes the fallback level for every instance.
	 */
	private static LogLevel default_level_ = LogLevel.INFO;
	public abstract boolean isLoggable(String tag, LogLevel level);
	public abstract void write(Logger logger);
	private static final Object lock = new Object();
	private static final Object lockLogLevel = new Object();
	

	static int count = 0;
	
	public LoggerBase() {
		this(null);
	}
	
	public LoggerBase(String filename) {
		this(filename, 0);
	}
	
	public LoggerBase(String filename, long _maxSize) {
		logfile_ = filename;
		maxSize_ = _maxSize;
		
		// A non-empty ECS_LOG_CFG is applied before the constructor returns, so later setup or
		// setLogLevel calls override it.
		String cfg = System.getenv("ECS_LOG_CFG");
		if (cfg != null && cfg.length() > 0) {
			setup(cfg);
		}
	}
	
	/**
	 * If PmlInStream rejects the string, an error is logged and the current levels stay as they
	 * are.
	 */
	public void setup(String pml) {
		PmlInStream pis = null;
		try {
			pis = new PmlInStream(pml);
		} catch (Exception e) {
			Logger.beginError().p("invalid file.").end();
		}
		
		if (pis != null) {
			Logger.beginInfo().p("logcfg = ").p(pml).end();
			setup(pis);
		}
	}
	
	public void setup(PmlInStream pis) {
		synchronized (lockLogLevel) {
			if (pis == null)
				return;
			
			// 'all' is applied first to every existing tag and the default, so 'default' and
			// per-tag children can refine it: with tags {net=DEBUG}, all=WARN, default=ERROR,
			// db=INFO leaves net=WARN, db=INFO and default ERROR.
			LogLevel allLevel = getLevel(pis.get("all"));
			if (allLevel != null) {
					Set<String> keys = tags_.keySet();
					for (String key : keys) {
						tags_.put(key, allLevel);
					}
					default_level_ = allLevel;
				
			}
			
			// default 属性和 all 属性同时存在时, default 属性优先级较高
			LogLevel defaultLevel = getLevel(pis.get("default"));
			if (defaultLevel != null)
				default_level_ = defaultLevel;
			
			List<Unit> children = pis.children();
			if (children != null) {
				for (Unit u : children) {
					// 遍历,找到tag
					if (u.name().equals("all") || u.name().equals("default")) {
						continue; 
					}
	
					// A child with a missing or empty value gives null and leaves that tag's
					// current entry unchanged.
					LogLevel level = getLevel(u);
					if (level != null)
						tags_.put(u.name(), level);
				}
			}
		}
	
	}
	
	/**
	 * A null unit, a unit marked null and an empty value all give null, which callers treat as
	 * "not configured".
	 */
	public static LogLevel getLevel(Unit u) {
		if (u != null && !u.is_null()) {
			String value = u.valueString();
			if (!Util.empty(value))
				return LogLevel.get(value);
		}
		
		return null;
	}
	
	/**
	 * Overwrites every existing tag and the shared default, but keeps the tags themselves in the
	 * map.
	 */
	public void setLogLevel(LogLevel level) {
		Logger.beginInfo().p("all = ").p(level).end();
		
		synchronized (lockLogLevel) {
			default_level_ = level;
			for (Map.Entry<String, LogLevel> i : tags_.entrySet()) {
				i.setValue(level);
			}
		}
	}
	
	/**
	 * Returns the tag's previous own entry, or null if it had none, never the default it was
	 * falling back on.
	 */
	public LogLevel setLogLevel(String tag, LogLevel level) {
		Logger.beginInfo().p(tag).p(" = ").p(level).end();
		
		LogLevel old;
		synchronized (lockLogLevel) {
			old = tags_.get(tag);
			tags_.put(tag, level);
		}
		return old;
	}
	
	public LogLevel getLogLevel(String tag) {
		synchronized (lockLogLevel) {
			LogLevel ll = tags_.get(tag);
			return (ll == null) ? default_level_ : ll;
		}
	}
	
	public synchronized void setLogFile(String filename) {
		logfile_ = filename;
	}
	
	public synchronized String getLogFile() {
		return logfile_;
	}
	
	public long getMaxLogFileSize() {
		return maxSize_;
	}
	
	public void setMaxLogFileSize(long _maxSize) {
		maxSize_ = _maxSize;
	}
	
	public void setMaxLogBakFileNumber(int maxBakFileNumber) {
		this.maxBakFileNumber = maxBakFileNumber;
	}
	
	/**
	 * The static lock serializes appends and rotation across all instances; with no log file set,
	 * nothing is written.
	 */
	protected void writeLogFile(String s) {
		synchronized (lock) {
			if (logfile_ != null) {
				String bakfile = null;
				boolean needRename = false; // 是否需要重命名文件
				boolean renameSuccess = false;// 是否重命名成功
				long sizeLimit = getMaxLogFileSize();
				// File.length() is 0 for a missing file, so a fresh file rotates only when a
				// single record alone exceeds the limit.
				if (sizeLimit > 0) {
					File oldfile = new File(logfile_);
					// 如果该文件大小和正在写入的日志超限，则将其重命名
					if (oldfile.length() + s.length() > sizeLimit && maxBakFileNumber > 1) {
						needRename = true;
						// The suffix runs from the last '.' of the file name, so app.log gives suffix
						// .log and base app; a name without a dot has an empty suffix.
						int dot = logfile_.lastIndexOf(".");
						// A dot at or before the last separator belongs to a directory, so for
						// logs.d/app the suffix is empty.
						if (dot <= logfile_.lastIndexOf(File.separatorChar))
							dot = logfile_.length();
						String suffix = logfile_.substring(dot);
						String[] nameStr = { logfile_.substring(0, dot) };
						if (nameStr.length > 0) {
							bakfile = nameStr[0] + "_" + 1 + suffix;
							// 重命名历史日志文件
							for (int index=maxBakFileNumber-1;index>0;index--) {
								
								// Walking down from the highest index empties each slot before it
								// is filled: with 3 files, app_2.log is deleted and app_1.log
								// moved there, then app.log becomes app_1.log.
								String oldBakFileName = null;
								if (index == 1) {
									oldBakFileName = logfile_;
								} else {
									oldBakFileName = nameStr[0] + "_" + (index-1) + suffix;
								}
								String newBakFileName = nameStr[0] + "_" + index + suffix;
								File newBakFile = new File(newBakFileName); 
								File oldBakFile = new File(oldBakFileName); 
								if (newBakFile.exists() && index == maxBakFileNumber - 1) {
									//这是最老的日志备份文件，可以直接删除
									if (!newBakFile.delete()) {
										Logger.beginError().p("newfile.delete error.").end();
									}
								} 
								if (oldBakFile.exists()) {
									// Only the last rename attempted is kept, which is the move of
									// the live file when it exists.
									renameSuccess = oldBakFile.renameTo(newBakFile);
								}
							}
						}
					}
				}
				// After a rotation the live name is free, so appending starts a new file, and the
				// rename note is written to it first.
				FileOutStream fos = new FileOutStream(logfile_, true);
				if (needRename) {
					String result = (renameSuccess ? "success" : "failure");
					StringOutStream os = StringOutStream.begin();
					os.p("rename to ").p(bakfile).p(" ").p(result);
					if (count > 0)
						os.nl().p(Logger.copyright(false));
					// Like any record, the note is left out when INFO is not loggable.
					Logger note = Logger.beginInfo().p(os);
					if (!note.isEmpty())
						fos.println(note.toString());
					
				}
				
				fos.println(s);
				
				fos.close();
				
				++count;
			}
		}
	}
	
	/**
	 * Writes 'default' and then each tag as PML pairs, the same keys setup reads back.
	 */
	public String toString() {
		synchronized (lockLogLevel) {
			PmlOutStream pos = new PmlOutStream();
			pos.write("default", default_level_);
			for (Map.Entry<String, LogLevel> i : tags_.entrySet()) {
				pos.write(i.getKey(), i.getValue());
			}
			return pos.toPml();
		}
	}
	
	public String getPid() {
		return null;
	}

	protected void  writeLogFile(String tag, LogLevel level, String s) {
		if (isFileLoggable(tag, level)) {
			writeLogFile(s);
		}
	}
	
	/**
	 * A record passes when its level value is at least the tag's threshold value; a null level
	 * never passes.
	 */
	public boolean isFileLoggable(String tag, LogLevel level) {
		if (level != null) {
			LogLevel llv = getLogLevel(tag);
			return level.value() >= llv.value();
		}
		return false;
	}
}
