/*
 * Thin wrapper over a LogWriter opened once in the constructor. log writes a non-null message,
 * tagged with the class when one was given, then closes the writer. Every writer error is
 * swallowed.
 */
package com.dorrelia.hd.utils;

public class LogMgr {
	private LogWriter logWriter = null;
	private Class cls = null;

	/**
	 * 构造函数
	 * 
	 * @param cls
	 *            需要记录日志的Class，传null则只输出Message
	 */
	public LogMgr(Class cls) {
		try {
			this.cls = cls;
			logWriter = LogWriter.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录日志
	 * 
	 * @param msg
	 */
	public void log(String msg) {
		if (msg != null) {
			try {
				if (cls != null)
					logWriter.print(cls, msg);
				else
					logWriter.print(msg);
			} catch (Exception e) {
			}
			try{
				logWriter.close();
			}catch(Exception e){}
		}
	}
	
	/**
	 * 停止写日志
	 */
	public void close(){
		try{
			logWriter.close();
		}catch(Exception e){}
	}
}
