// Stand-in for the Facebook SDK 3.x NonCachingTokenCachingStrategy: the session keeps its token in memory only.
package com.facebook;

public class NonCachingTokenCachingStrategy {
}
