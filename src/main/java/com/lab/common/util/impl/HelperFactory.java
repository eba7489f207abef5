/*
 * Static factory that builds a new helper implementation on every call, so no state is shared
 * between callers. FileUtil, MathUtil and StringUtil are package-private, so code outside this
 * package gets them only through these methods, typed as their interfaces.
 */
package com.lab.common.util.impl;

import com.lab.common.db.source.IDB;
import com.lab.common.util.ActionHelper;
import com.lab.common.util.CommonHelper;
import com.lab.common.util.DBHelper;
import com.lab.common.util.FileHelper;
import com.lab.common.util.MathHelper;
import com.lab.common.util.PageHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.TimeHelper;

/**
 * 帮助类引用的工厂类。每次调用都会创建新的帮助类实例。
 * 
 */
public class HelperFactory {
	
	public static ActionHelper getActionHelper() {
		return new ActionUtil();
	}

	/**
	 * The given IDB is handed to the new instance, and each call wraps the argument it receives.
	 */
	public static DBHelper getDBHelper(IDB iDB) {
		return new DBUtil(iDB);
	}

	public static FileHelper getFileHelper() {
		return new FileUtil();
	}

	public static MathHelper getMathHelper() {
		return new MathUtil();
	}

	public static StringHelper getStringHelper() {
		return new StringUtil();
	}

	public static TimeHelper getTimeHelper() {
		return new TimeUtil();
	}

	public static PageHelper getPageHelper() {
		return new PageUtil();
	}
	
	public static CommonHelper getCommonHelper(IDB iDB) {
		return new CommonUtil(iDB);
	}

}
