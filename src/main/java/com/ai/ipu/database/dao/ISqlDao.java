package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 * Raw-SQL access to one named connection. selectFirst returns the first row of many, while
 * selectOne fails when more than one row matches. The paging overloads take a page number and
 * size. The RowBounds forms turn offset and limit into a page number. In SqlDao, every insert,
 * update and delete also marks the connection as needing commit, so SqlSessionManager.commit
 * actually commits it.
 */
public interface ISqlDao {

  /**
   * 执行select操作并返回第一个结果
   * @param sql
   * @return Map
   * @throws Exception
   */
  public Map<String,Object> executeSelectFirst(String sql) throws Exception;

  /**
   * 根据参数执行select操作并返回第一个结果
   * @param sql
   * @param param
   * @return Map
   * @throws Exception
   */
  public Map<String,Object> executeSelectFirst(String sql, Map<String,Object> param) throws Exception;

  /**
   * 执行select操作，有多条记录时报错
   * @param sql
   * @return Map
   * @throws Exception
   */
  public Map<String,Object> executeSelectOne(String sql) throws Exception;

  /**
   * 根据参数执行select操作，有多条记录时报错
   * @param sql
   * @param param
   * @return Map
   * @throws Exception
   */
  public Map<String,Object> executeSelectOne(String sql, Map<String,Object> param) throws Exception;

  /**
   * 执行select操作，并把结果转成List<Map<String,Object>>类型
   * @param sql
   * @return List<Map<String,Object>>
   * @throws Exception
   */
  public List<Map<String,Object>> executeSelect(String sql) throws Exception;

  /**
   * 执行select操作，并把结果转成resultType类型的List<Object>
   * @param sql
   * @param resultType 结果映射类型
   * @return List<Object>
   * @throws Exception
   */
  public <Type> List<Type> executeSelect(String sql, Class<Type> resultType) throws Exception;

  /**
   * 执行select操作，并进行分页
   * @param sql
   * @param pageNum
   * @param pageSize
   * @return List<Map<String,Object>>
   * @throws Exception
   */
  public List<Map<String,Object>> executeSelect(String sql, int pageNum, int pageSize) throws Exception;

  /**
   * 执行select操作，并进行分页
   * @param sql
   * @param rowBounds 常用于分页，limit作为每页条数，offset换算为页码
   * @return List<Map<String,Object>>
   * @throws Exception
   */
  public List<Map<String,Object>> executeSelect(String sql, RowBounds rowBounds) throws Exception;

  /**
   * 根据参数执行select操作，并把结果转成List<Map<String,Object>>类型
   * @param sql
   * @param param
   * @return List<Map<String,Object>>
   * @throws Exception
   */
  public List<Map<String,Object>> executeSelect(String sql, Map<String,Object> param) throws Exception;

  /**
   * 根据参数执行select操作，并进行分页
   * @param sql
   * @param param
   * @param pageNum
   * @param pageSize
   * @return List<Map<String,Object>>
   * @throws Exception
   */
  public List<Map<String,Object>> executeSelect(String sql, Map<String,Object> param, int pageNum, int pageSize) throws Exception;

  /**
   * 根据参数执行select操作，并进行分页
   * @param sql
   * @param param
   * @param rowBounds 常用于分页，limit作为每页条数，offset换算为页码
   * @return List<Map<String,Object>>
   * @throws Exception
   */
  public List<Map<String,Object>> executeSelect(String sql, Map<String,Object> param, RowBounds rowBounds) throws Exception;

  /**
   * 执行update操作
   * @param sql
   * @return int
   * @throws Exception
   */
  public int executeUpdate(String sql) throws Exception;

  /**
   * 根据参数执行update操作
   * @param sql
   * @param param
   * @return int
   * @throws Exception
   */
  public int executeUpdate(String sql, Map<String,Object> param) throws Exception;

  /**
   * 执行insert操作
   * @param sql
   * @return int
   * @throws Exception
   */
  public int executeInsert(String sql) throws Exception;

  /**
   * 根据参数执行insert操作
   * @param sql
   * @param param
   * @return int
   * @throws Exception
   */
  public int executeInsert(String sql, Map<String,Object> param) throws Exception;

  /**
   * 执行delete操作
   * @param sql
   * @return int
   * @throws Exception
   */
  public int executeDelete(String sql) throws Exception;

  /**
   * 根据参数执行delete操作
   * @param sql
   * @param param
   * @return int
   * @throws Exception
   */
  public int executeDelete(String sql, Map<String,Object> param) throws Exception;
}
