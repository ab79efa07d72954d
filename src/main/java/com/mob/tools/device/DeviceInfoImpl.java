/*
 * Supplies device, network, package and location data through the DeviceInfoProvider interface,
 * mostly by calling Android system services or the PackageManager through ReflectHelper with
 * method and class names produced by StringDecoder.decode. Telephony queries check the SDK level
 * and the checker from ProviderConfig, fetch the "phone" service lazily into a shared field, and
 * turn any failure into a logged warning plus a fallback such as null or -1. Lookups of the host
 * package's own PackageInfo go through an in-memory cache made of three concurrent maps sharing
 * string keys. The constructor warms that cache before any caller asks.
 */
package com.mob.tools.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.mob.commons.StringDecoder;
import com.mob.commons.thread.ThreadPool;
import com.mob.tools.MobLog;
import com.mob.tools.utils.LocationHelper;
import com.mob.tools.utils.ReflectHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** 设备信息提供类型的默认实现 */
public class DeviceInfoImpl implements DeviceInfoProvider {
	
	private Context context;
	private String packageName;
	/**
	 * Filled lazily by the first telephony method that needs it; if getSystemService returned null
	 * it stays null, so the next call tries again.
	 */
	private Object phoneManager;
	/**
	 * Set on first use by getApplicationInfo(String, int) or getPackageInfo; resolveIntent and
	 * queryIntentActivities fetch their own manager on each call instead.
	 */
	private PackageManager packageManager;
	/**
	 * Cache state for loadCached, all keyed by the same string: loaded non-null values here,
	 * load-attempt counts in hitCounts, and absolute expiry times in milliseconds in expireTimes,
	 * which only gets entries when a CachedCall has a positive expireMillis.
	 */
	private ConcurrentHashMap<String, Object> objectCache;
	private ConcurrentHashMap<String, Integer> hitCounts;
	private ConcurrentHashMap<String, Long> expireTimes;
	
	public DeviceInfoImpl(Context context) {
		this.context = context;
		objectCache = new ConcurrentHashMap<String, Object>();
		hitCounts = new ConcurrentHashMap<String, Integer>();
		expireTimes = new ConcurrentHashMap<String, Long>();

		packageName = context.getPackageName();
		// Prefetching with the combined mask stores the result under the key that getPackageInfo
		// also uses for flags 0 or any one of these three flags, so those later calls hit the
		// cache; a failure is only logged and construction goes on.
		try {
			getPackageInfo(packageName, PackageManager.GET_ACTIVITIES
					| PackageManager.GET_META_DATA
					| PackageManager.GET_SIGNATURES);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getDeviceId() {
		try {
			// Returns null when the SDK level is 29 or higher, when the check rejects the decoded
			// string, or when the reflective call throws or yields null; invokeMethod logs its own
			// errors at debug level.
			if (Build.VERSION.SDK_INT < 29 && ProviderConfig.getInstance(context).getChecker().check(StringDecoder.decode("035cd<cbcidcchcbecSieOcicechegegchdc*d0ecfefddkejcgfheifbdgfdcgdidjdkdjfd"))) {
				if (phoneManager == null) {
					phoneManager = getSystemService("phone");
				}
				return invokeMethod(phoneManager,
						StringDecoder.decode("015Qdd3ehNdicfedeg6bFcichedVeDcidhcb"));
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Enumeration<NetworkInterface> getNetworkInterfaces() {
		Enumeration<NetworkInterface> result = null;
		try {
			// A failure is logged and becomes null, so callers get null instead of an exception.
			result = NetworkInterface.getNetworkInterfaces();
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public int getPhoneType() {
		int result = -1;
		try {
			if (phoneManager == null) {
				phoneManager = getSystemService("phone");
			}
			// Unboxing a null or non-Integer result throws into the catch, so those cases also
			// give -1.
			return (Integer) ReflectHelper.invokeInstanceMethod(phoneManager,
					StringDecoder.decode("0142ddHehKdg5eh^eedccickdjcj0ie"));
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public int getDataNetworkType() {
		int result = -1;
		try {
			// Gives -1 below API 24, when the check fails, or on any error, the same as a failed
			// call.
			if (Build.VERSION.SDK_INT >= 24 && ProviderConfig.getInstance(context).getChecker().check(StringDecoder.decode("035cdWcbcidcchcbecUieYcicechegegchdcSd!ecfefddkejcgfheifbdgfdcgdidjdkdjfd"))) {
				if (phoneManager == null) {
					phoneManager = getSystemService("phone");
				}
				result = (Integer) ReflectHelper
						.invokeInstanceMethod(phoneManager,
								StringDecoder.decode("0186ddDeh>ej8chcHdg(ehVeedccickdjcj?ie"));
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public ApplicationInfo getApplicationInfo() {
		return context.getApplicationInfo();
	}

	/** {@inheritDoc} */
	@Override
	public ApplicationInfo getApplicationInfo(String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		return packageManager.getApplicationInfo(packageName, flags);
	}

	/** {@inheritDoc} */
	@Override
	public String getSubscriberId() {
		try {
			// Same gate and null fallback as getDeviceId.
			if (Build.VERSION.SDK_INT < 29 && ProviderConfig.getInstance(context).getChecker().check(StringDecoder.decode("035cd.cbcidcchcbecCie'cicechegegchdcHd!ecfefddkejcgfheifbdgfdcgdidjdkdjfd"))) {
				if (phoneManager == null) {
					phoneManager = getSystemService("phone");
				}
				return invokeMethod(phoneManager,
						StringDecoder.decode("011MddAeh7ej^e%ccch_beNdhcb"));
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getSystemProperty(String key) {
		try {
			// Loads a class by decoded name and calls a static method on it with the single key; a
			// null result or any failure gives the empty string.
			Class<?> clazz = ReflectHelper.importClass(StringDecoder.decode("027cdXcbcidcchcbecdcegecdicjeg3he^cefhcidc<ieAci;h:chFe-eg"));
			Object obj= ReflectHelper.invokeStaticMethod(clazz, StringDecoder.decode("0039dd8eh"), key);
			if (obj != null) {
				return String.valueOf(obj);
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return "";
	}

	/** {@inheritDoc} */
	@Override
	public String getSystemProperty(String key, String defaultValue) {
		try {
			Class<?> clazz = ReflectHelper.importClass(StringDecoder.decode("027cdRcbcidcchcbecdcegecdicjegThe2cefhcidc8ie_ci=h:ch9e_eg"));
			// Unlike the one-argument form, a failure here gives null rather than the empty
			// string.
			Object obj= ReflectHelper.invokeStaticMethod(clazz, StringDecoder.decode("003TddUeh"), key, defaultValue);
			if (obj != null) {
				return String.valueOf(obj);
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/**
	 * Every service-backed method here depends on this wrapper, which logs errors and returns null
	 * instead of throwing.
	 */
	public Object getSystemService(String name) {
		Object service = null;
		try {
			service = (Object) context.getSystemService(name);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return service;
	}

	/** {@inheritDoc} */
	@Override
	public PackageInfo getPackageInfo(final String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}

		// Only the host package is cached; other packages go straight to PackageManager and may
		// throw NameNotFoundException.
		if (packageName.equals(this.packageName)) {
			final int captured;
			// Flags 0 or exactly one of the three flags are widened to the combined mask, so flags
			// == GET_META_DATA is served by the entry the constructor filled; any other mix, such
			// as GET_ACTIVITIES | GET_META_DATA, is cached under its own key
			// "gpisys-<package>-<flags>".
			if (flags == 0
					|| flags == PackageManager.GET_ACTIVITIES
					|| flags == PackageManager.GET_META_DATA
					|| flags == PackageManager.GET_SIGNATURES) {
				captured = PackageManager.GET_ACTIVITIES
						| PackageManager.GET_META_DATA
						| PackageManager.GET_SIGNATURES;
			} else {
				captured = flags;
			}
			final int finalFlags = flags;
			// loadCached catches errors from load, NameNotFoundException included, so this path
			// returns null instead of throwing.
			PackageInfo info = loadCached("gpisys-" + packageName + "-"
					+ captured, new CachedCall<PackageInfo>(null) {
				@Override
				protected PackageInfo load() throws Throwable {
					return fetchPackageInfo();
				}

				private PackageInfo fetchPackageInfo() throws PackageManager.NameNotFoundException {
					return packageManager.getPackageInfo(packageName,
							captured);
				}
			});

			// If the widened request gave nothing, retry with the caller's own flags under their
			// own key; when the caller passed the combined mask itself, that key equals the first
			// one and loadCached returns null without loading again.
			if (info == null && captured == (PackageManager.GET_ACTIVITIES
					| PackageManager.GET_META_DATA
					| PackageManager.GET_SIGNATURES)) {
				info = loadCached("gpisys-" + packageName + "-" + finalFlags,
						new CachedCall<PackageInfo>(null) {
							@Override
							protected PackageInfo load() throws Throwable {
								return fetchPackageInfo();
							}

							private PackageInfo fetchPackageInfo() throws PackageManager.NameNotFoundException {
								return packageManager.getPackageInfo(packageName,
										finalFlags);
							}
						});
			}

			return info;
		} else {
			return packageManager.getPackageInfo(packageName, flags);
		}

	}

	/** {@inheritDoc} */
	@Override
	public ResolveInfo resolveIntent(Intent intent, int flags) {
		try {
			PackageManager pMgr = context.getPackageManager();
			// Explicit parameter types Intent and int make reflection match the primitive int
			// parameter rather than a boxed Integer; any failure gives null.
			return (ResolveInfo) ReflectHelper
					.invokeInstanceMethod(pMgr,
							StringDecoder.decode("015RciLeCegdcOf ccQe+dk%bh4chccch'hJcj"),
							new Object[] { intent, flags },
							new Class<?>[] { Intent.class, Integer.TYPE });
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getDeviceIdBySlot(int slotIndex) {
		try {
			if (Build.VERSION.SDK_INT < 29 && ProviderConfig.getInstance(context).getChecker().check(StringDecoder.decode("035cd0cbcidcchcbec@ie?cicechegegchdcSd?ecfefddkejcgfheifbdgfdcgdidjdkdjfd"))) {
				if (phoneManager == null) {
					phoneManager = getSystemService("phone");
				}
				// The slot index is passed with the explicit int type so reflection selects the
				// overload taking an int.
				return invokeMethod(phoneManager,
						StringDecoder.decode("011!dd9ehTej@eJccchKbeAdhcb"),
						new Object[] { slotIndex }, new Class[] { Integer.TYPE });
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
		try {
			PackageManager pMgr = context.getPackageManager();
			// Failure gives null, not an empty list, so callers must check for null.
			return (List<ResolveInfo>) ReflectHelper
					.invokeInstanceMethod(
							pMgr,
							StringDecoder.decode("019=cdcf;e;cicjdh9dhedhLdiPe^ciccch8beUeg"),
							new Object[] { intent, flags },
							new Class<?>[] { Intent.class, Integer.TYPE });
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, final LocationListener listener) {
		try {
			// Providers that LocationHelper rejects, or a missing location service, make this
			// return quietly without registering anything.
			if (LocationHelper.getInstance().isAllowedProvider(provider)) {
				LocationManager service = (LocationManager) getSystemService("location");
				if (service != null) {
					// The Looper from ThreadPool is passed after the listener, with explicit
					// parameter types so the long and float arguments match primitive parameters.
					ReflectHelper
							.invokeInstanceMethod(
									service,
									StringDecoder.decode("022.ci.eNcdcfGe9egUh?ebdcQbch'chdc%d[dfMiYcbGche(eg"),
									new Object[] { provider, minTime,
											minDistance, listener,
											ThreadPool.getInstance().getLooper() },
									new Class<?>[] { String.class,
											long.class, float.class,
											LocationListener.class,
											Looper.class });
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Location getLastKnownLocation(String provider) {
		try {
			// Null when the provider is not allowed, the service is missing, or the call fails.
			if (LocationHelper.getInstance().isAllowedProvider(provider)) {
				LocationManager service = (LocationManager) getSystemService("location");
				if (service != null) {
					return (Location) ReflectHelper
							.invokeInstanceMethod(
									service,
									StringDecoder.decode("020%dd(eh4eb5c6eg!hQgiKdDdceeNdHebdcQbchJchdc(d"),
									provider);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public Enumeration<InetAddress> getInetAddresses(NetworkInterface ni) {
		Enumeration<InetAddress> result = null;
		try {
			result = (Enumeration<InetAddress>) ReflectHelper
					.invokeInstanceMethod(ni, "getInetAddresses");
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T invokeMethod(Object obj, String methodName, Object... args) {
		try {
			return (T) ReflectHelper.invokeInstanceMethod(obj, methodName, args);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T invokeMethod(Object obj, String methodName, Object[] args, Class<?>[] argTypes) {
		try {
			return (T) ReflectHelper.invokeInstanceMethod(obj, methodName, args, argTypes);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			return null;
		}
	}

	/**
	 * 按键读取缓存的结果：缓存中没有或已过期时调用加载函数并记录调用次数；
	 * 若已加载过足够次数仍为空，则直接返回默认值
	 */
	private <T> T loadCached(String key, CachedCall<T> cc) {
		// force false keeps the minHits short-circuit active; nothing in this class calls the
		// three-argument form with true.
		return loadCached(key, cc, false);
	}

	@SuppressWarnings("unchecked")
	private <T> T loadCached(String key, CachedCall<T> cc, boolean force) {
		T result = null;
		try {
			if (key == null) {
				// A null key skips the maps and counters and simply loads.
				result = cc.load();
			} else {
				Integer hitCount = hitCounts.get(key);
				if (hitCount != null) {
					result = (T) objectCache.get(key);
					// With minHits 1: the first call loads null and the count becomes 1; the
					// second call sees 1 >= 1 and returns defaultValue without calling load.
					if (result == null && hitCount >= cc.minHits && !force) {
						// 在当前的缓存中进行读取，不会对状态进行变更
						return (T) cc.defaultValue;
					}
				}

				boolean expired;
				Long time = expireTimes.get(key);
				// Expiry applies only when a time was stored; every CachedCall built here has
				// expireMillis 0, so its entries never expire.
				if (time != null && System.currentTimeMillis() >= time) {
					expired = true;
				} else {
					expired = false;
				}

				if (result == null || expired || force) {
					result = cc.load();
					// Only non-null results are stored, so a null reload leaves any earlier value
					// and expiry in place while this call returns defaultValue.
					if (result != null) {
						objectCache.put(key, result);
						if (cc.expireMillis > 0L) {
							expireTimes.put(key, System.currentTimeMillis()
									+ cc.expireMillis);
						}
					}

					// The count rises on every load that returns, null or not; a load that throws
					// skips this, so a key that keeps throwing is tried again on each call.
					if (hitCount == null) {
					       hitCount = 1;
					} else {
						   hitCount++;
						}
					hitCounts.put(key, hitCount);
				}
			}
		} catch (Throwable t) {
			// If load throws after an expired value was read from the cache, result still holds
			// that old value and it is returned.
			MobLog.getInstance().d(t);
		}

		return result == null ? (T) cc.defaultValue : result;
	}

	/** 缓存调用 */
	private static abstract class CachedCall<T> {
		public int minHits = 1;
		private long expireMillis;
		private T defaultValue;

		public CachedCall(T defaultValue) {
			// The shorter constructors chain to the full one, giving minHits 1 and, here,
			// expireMillis 0.
			this(defaultValue, 0L);
		}

		public CachedCall(T defaultValue, long expireMillis) {
			this(defaultValue, 1, expireMillis);
		}

		public CachedCall(T defaultValue, int minHits, long expireMillis) {
			this.defaultValue = defaultValue;
			this.minHits = minHits;
			this.expireMillis = expireMillis;
		}

		/**
		 * May throw; loadCached catches and logs the error and falls back to the cached value or
		 * defaultValue.
		 */
		protected abstract T load() throws Throwable;
	}

}
