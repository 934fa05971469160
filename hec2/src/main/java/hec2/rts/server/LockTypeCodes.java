package hec2.rts.server;

import hec2.rts.io.LockType;

// Maps LockType constants to the case numbers used when switching on them.
class LockTypeCodes {
	  /**
	   * Indexed by LockType ordinal. A catch leaves a slot at 0 if its constant is missing at
	   * runtime, instead of failing class initialization.
	   */
	  static final int[] lockTypeCodes = new int[LockType.values().length];
	  static {
	    try { lockTypeCodes[LockType.ExclusiveLockBySelf.ordinal()] = 1; } catch (NoSuchFieldError e) { }
	    try { lockTypeCodes[LockType.SharedLockBySelf.ordinal()] = 2; } catch (NoSuchFieldError e) { }
	    try { lockTypeCodes[LockType.UnlockedBySelf.ordinal()] = 3; } catch (NoSuchFieldError e) { }
	  }
	}
