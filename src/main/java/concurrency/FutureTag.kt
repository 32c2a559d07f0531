package concurrency

/** Tags a future's sink until the future has a tag of its own. */
class FutureTag
