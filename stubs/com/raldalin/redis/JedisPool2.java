package com.raldalin.redis;

import com.raldalin.sns.util.ConfigProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.ZParams;

/**
 * Stand-in for the maker's Redis pool library: one Jedis pool per name, all on the Redis
 * server named by the settings redis.host and redis.port. JedisIO hands the calls on to a
 * pooled Jedis; close() gives it back, trueClose() drops it as broken.
 */
public class JedisPool2 {

	private static final Map<String, JedisPool2> instances = new HashMap<String, JedisPool2>();

	private final JedisPool pool;

	private JedisPool2() {
		pool = new JedisPool(new JedisPoolConfig(), ConfigProperties.get("redis.host"),
				Integer.parseInt(ConfigProperties.get("redis.port").trim()));
	}

	public static synchronized JedisPool2 getInstance(String name) {
		JedisPool2 p = instances.get(name);
		if (p == null) {
			p = new JedisPool2();
			instances.put(name, p);
		}
		return p;
	}

	/**
	 * The key would pick a server among several; here there is one server.
	 */
	public JedisIO getJedis(String key) {
		return new JedisIO(pool, pool.getResource());
	}

	/**
	 * Same as getJedis(key): with a single server the flag chooses nothing.
	 */
	public JedisIO getJedis(String key, boolean fixed) {
		return getJedis(key);
	}

	public static class JedisIO {

		private final JedisPool pool;
		private final Jedis jedis;
		private boolean closed = false;

		JedisIO(JedisPool pool, Jedis jedis) {
			this.pool = pool;
			this.jedis = jedis;
		}

		/** 归还连接 */
		public void close() {
			if (!closed) {
				closed = true;
				jedis.close();
			}
		}

		/** 连接出错时销毁连接 */
		@SuppressWarnings("deprecation")
		public void trueClose() {
			if (!closed) {
				closed = true;
				pool.returnBrokenResource(jedis);
			}
		}

		public String get(String key) {
			return jedis.get(key);
		}

		public String set(String key, String value) {
			return jedis.set(key, value);
		}

		public Boolean exists(String key) {
			return jedis.exists(key);
		}

		public Long del(String... keys) {
			return jedis.del(keys);
		}

		public Long incr(String key) {
			return jedis.incr(key);
		}

		public Long decr(String key) {
			return jedis.decr(key);
		}

		public Long rpush(String key, String... values) {
			return jedis.rpush(key, values);
		}

		public Long zadd(String key, double score, String member) {
			return jedis.zadd(key, score, member);
		}

		public Long zrem(String key, String... members) {
			return jedis.zrem(key, members);
		}

		public Long zcard(String key) {
			return jedis.zcard(key);
		}

		public Long zcount(String key, double min, double max) {
			return jedis.zcount(key, min, max);
		}

		public Set<String> zrange(String key, long start, long end) {
			return jedis.zrange(key, start, end);
		}

		public Set<String> zrevrange(String key, long start, long end) {
			return jedis.zrevrange(key, start, end);
		}

		public Set<Tuple> zrevrangeWithScores(String key, long start, long end) {
			return jedis.zrevrangeWithScores(key, start, end);
		}

		public Set<String> zrangeByScore(String key, double min, double max) {
			return jedis.zrangeByScore(key, min, max);
		}

		public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max) {
			return jedis.zrangeByScoreWithScores(key, min, max);
		}

		public Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min, int offset, int count) {
			return jedis.zrevrangeByScoreWithScores(key, max, min, offset, count);
		}

		public Long zinterstore(String dstkey, String... sets) {
			return jedis.zinterstore(dstkey, sets);
		}

		public Long zinterstore(String dstkey, ZParams params, String... sets) {
			return jedis.zinterstore(dstkey, params, sets);
		}

		public Long zunionstore(String dstkey, ZParams params, String... sets) {
			return jedis.zunionstore(dstkey, params, sets);
		}
	}
}
