/*
 * Carries a Request, an optional Handler and an Options record of names, a count, integer
 * thresholds, an enabled flag and a tag. A Builder fills one RequestConfig through chained setters
 * and then build, which also records the classes of the request and handler. The meets methods and
 * valueAtLeast compare a caller's number against one stored threshold through isAtLeast, so each
 * check passes when the number is greater than or equal to that threshold.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

public final class RequestConfig {

	/**
	 * equals and hashCode cover the same thirteen fields, so two Options with equal fields also
	 * produce equal hashes.
	 */
	public static final class Options {

		public Class ownerType;

		public Class targetType;

		public Class hostType;

		public List<String> names;

		public int count;

		/**
		 * A threshold of -1 lets every value from -1 upward pass isAtLeast. Integer.MAX_VALUE, the
		 * default for maxValue and limitValue, lets only Integer.MAX_VALUE itself pass.
		 */
		public int minValue = -1;

		public int minCount = -1;

		public int maxCount = -1;

		public int midValue = -1;

		public int maxValue = Integer.MAX_VALUE;

		public int limitValue = Integer.MAX_VALUE;

		public boolean enabled = true;

		public Object tag;

		@Override
		public final boolean equals(Object o) {
			if (this == o) {
				return true;
			} else if (o == null || Options.class != o.getClass()) {
				return false;
			} else {
				Options options = (Options) o;
				if (count != options.count) {
					return false;
				} else if (minValue != options.minValue) {
					return false;
				} else if (minCount != options.minCount) {
					return false;
				} else if (maxCount != options.maxCount) {
					return false;
				} else if (midValue != options.midValue) {
					return false;
				} else if (maxValue != options.maxValue) {
					return false;
				} else if (limitValue != options.limitValue) {
					return false;
				} else if (enabled != options.enabled) {
					return false;
				} else if (ownerType == null ? options.ownerType != null :
						!ownerType.equals(options.ownerType)) {
					return false;
				} else if (targetType == null ? options.targetType != null :
						!targetType.equals(options.targetType)) {
					return false;
				} else if (hostType == null ? options.hostType != null :
						!hostType.equals(options.hostType)) {
					return false;
				} else if (names == null ? options.names != null :
						!names.equals(options.names)) {
					return false;
				} else {
					return tag == null ? options.tag == null : tag.equals(options.tag);
				}
			}
		}

		@Override
		public final int hashCode() {
			// Uses the usual 31-multiplier combination, where null references contribute 0 and int
			// overflow simply wraps.
			int hash = ownerType == null ? 0 : ownerType.hashCode();
			hash = 31 * hash + (targetType == null ? 0 : targetType.hashCode());
			hash = 31 * hash + (hostType == null ? 0 : hostType.hashCode());
			hash = 31 * hash + (names == null ? 0 : names.hashCode());
			hash = 31 * hash + count;
			hash = 31 * hash + minValue;
			hash = 31 * hash + minCount;
			hash = 31 * hash + maxCount;
			hash = 31 * hash + midValue;
			hash = 31 * hash + maxValue;
			hash = 31 * hash + limitValue;
			hash = 31 * hash + (enabled ? 1 : 0);
			hash = 31 * hash + (tag == null ? 0 : tag.hashCode());
			return hash;
		}
	}

	public static final class Builder {

		public RequestConfig config = new RequestConfig();

		public final Builder setMinValue(int minValue) {
			config.options.minValue = minValue;
			return this;
		}

		public final Builder setMinCount(int minCount) {
			config.options.minCount = minCount;
			return this;
		}

		/**
		 * true stores -1, so valueAtLeast returns maxCount for any retryCount of -1 or more. false
		 * stores Integer.MAX_VALUE, so valueAtLeast returns 0 for every smaller count.
		 */
		public final Builder setMinCount(boolean infinite) {
			config.options.minCount = infinite ? -1 : Integer.MAX_VALUE;
			return this;
		}

		public final Builder setMaxCount(int maxCount) {
			config.options.maxCount = maxCount;
			return this;
		}

		public final Builder setMidValue(int midValue) {
			config.options.midValue = midValue;
			return this;
		}

		/**
		 * Uses the same mapping for midValue. With true, meetsLimit(3) tests 3 >= -1, which is
		 * true; with false, it tests 3 >= Integer.MAX_VALUE, which is false.
		 */
		public final Builder setMidValue(boolean delay) {
			config.options.midValue = delay ? -1 : Integer.MAX_VALUE;
			return this;
		}

		public final Builder setMaxValue(int maxValue) {
			config.options.maxValue = maxValue;
			return this;
		}

		/**
		 * true stores -1 and false stores Integer.MAX_VALUE; meetsThreshold reads this field.
		 */
		public final Builder setMaxValue(boolean fixedDelay) {
			config.options.maxValue = fixedDelay ? -1 : Integer.MAX_VALUE;
			return this;
		}

		public final Builder setLimitValue(int limitValue) {
			config.options.limitValue = limitValue;
			return this;
		}

		/**
		 * Uses the same -1 / Integer.MAX_VALUE mapping, applied to the field that meetsMaximum
		 * reads.
		 */
		public final Builder setLimitValue(boolean multiplier) {
			config.options.limitValue = multiplier ? -1 : Integer.MAX_VALUE;
			return this;
		}

		public final Builder setEnabled(boolean enabled) {
			config.options.enabled = enabled;
			return this;
		}

		public final Builder setTag(Object tag) {
			config.options.tag = tag;
			return this;
		}

		/**
		 * request must be non-null because its getClass() is called, while a null handler just
		 * leaves hostType null. The returned object is the same config the setters changed, so
		 * setter calls made on this Builder afterwards still change it.
		 */
		public final RequestConfig build(Request request, Handler handler, List<String> methods, int count) {
			config.request = request;
			config.handler = handler;
			config.options.names = methods;
			config.options.count = count;
			config.options.targetType = request.getClass();
			config.options.hostType = handler == null ? null : handler.getClass();
			return config;
		}

		public final RequestConfig build(Request request, List<String> methods, int count) {
			return build(request, (Handler) null, methods, count);
		}

	}

	public Handler handler;

	public Request request;

	public Options options = new Options();

	/**
	 * Private, so a Builder is the only way to create one.
	 */
	private RequestConfig() {
	}

	public final Request getRequest() {
		return request;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final List<String> getNames() {
		return options.names;
	}

	public final int getCount() {
		return options.count;
	}

	public static boolean isAtLeast(int value, int other) {
		return value >= other;
	}

	public final int valueAtLeast(int retryCount) {
		// For example, with minCount 2 and maxCount 5 this gives 5 for retryCount 3 and 0 for
		// retryCount 1.
		return isAtLeast(retryCount, options.minCount) ? options.maxCount : 0;
	}

	public final boolean meetsCount(int retryCount) {
		return isAtLeast(retryCount, options.minValue);
	}

	public final boolean meetsMaximum(int retryCount) {
		return isAtLeast(retryCount, options.limitValue);
	}

	public final boolean meetsLimit(int delay) {
		return isAtLeast(delay, options.midValue);
	}

	public final boolean meetsThreshold(int fixedDelay) {
		return isAtLeast(fixedDelay, options.maxValue);
	}

	public final boolean isEnabled() {
		return options.enabled;
	}

	/**
	 * Returns the Options record rather than this config, so any chained calls continue on the
	 * options.
	 */
	public final Options setType(Class type) {
		options.ownerType=type;
		return  options;
	}
}
