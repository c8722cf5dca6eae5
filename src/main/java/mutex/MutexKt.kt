/*
 * Factory for MutexImpl, optionally created locked, plus shared marker symbols and prebuilt
 * MutexEmpty instances wrapping the locked and unlocked tokens.
 */
package mutex

import kotlinx.coroutines.internal.Symbol

public fun createMutex(locked: Boolean = false): Mutex = MutexImpl(locked)

internal val lockFail = Symbol("LOCK_FAIL")

internal val unlockFail = Symbol("UNLOCK_FAIL")

internal val lockedToken = Symbol("LOCKED")

internal val unlockedToken = Symbol("UNLOCKED")

internal val emptyLocked = MutexEmpty(lockedToken)

internal val emptyUnlocked = MutexEmpty(unlockedToken)
