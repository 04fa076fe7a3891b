/*
 * Wraps an existing ORMLite Dao for Localization rows keyed by Integer and passes each Dao
 * interface method straight to it, so this type can stand wherever such a Dao is expected. The one
 * added query, unsync, goes through this class's own queryForEq, which in turn reaches the wrapped
 * Dao. The wrapper holds no state of its own. Connection source, object cache, observers and open
 * iterators all belong to the wrapped instance, and anyone else holding that same Dao shares them.
 * The delegate must be usable before any call, because no method checks it.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Localization;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.ObjectFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Implements the whole Dao contract by composition, so the delegate can be any Dao implementation
 * and this class only adds unsync on top.
 */
public class DaoLocalization implements Dao<Localization,Integer> {
    /**
     * Delegate that receives every forwarded call. Only the constructor assigns it, so it stays
     * the same object for the wrapper's whole life.
     */
    private Dao<Localization,Integer> _inner;

    /**
     * Keeps the given Dao by reference, with no copy and no null check. A null argument is
     * accepted here and shows up as a NullPointerException on the first forwarded call.
     */
    public DaoLocalization(Dao<Localization, Integer> other){
        _inner = other;
    }


    /**
     * Returns each Localization whose synced column equals false by calling queryForEq below,
     * which ORMLite turns into one equality WHERE clause. If no row matches, the result is an
     * empty list. The column name is a string literal, so a model column renamed away from synced
     * fails at run time with an SQLException, not at compile time.
     */
    public List<Localization> unsync() throws SQLException {
        return queryForEq("synced", false);
    }


    @Override
    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        return _inner.callBatchTasks(callable);
    }

    @Override
    public void clearObjectCache() {
        _inner.clearObjectCache();
    }

    @Override
    public void closeLastIterator() throws IOException {
        _inner.closeLastIterator();
    }

    @Override
    public CloseableIterator<Localization> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public void commit(DatabaseConnection databaseConnection) throws SQLException {
        _inner.commit(databaseConnection);
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public DeleteBuilder<Localization, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    @Override
    public int deleteIds(Collection<Integer> collection) throws SQLException {
        return _inner.deleteIds(collection);
    }

    @Override
    public void endThreadConnection(DatabaseConnection databaseConnection) throws SQLException {
        _inner.endThreadConnection(databaseConnection);
    }

    @Override
    public int executeRaw(String s, String... strings) throws SQLException {
        return _inner.executeRaw(s, strings);
    }

    @Override
    public int executeRawNoArgs(String s) throws SQLException {
        return _inner.executeRawNoArgs(s);
    }

    @Override
    public FieldType findForeignFieldType(Class<?> aClass) {
        return _inner.findForeignFieldType(aClass);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    @Override
    public Class<Localization> getDataClass() {
        return _inner.getDataClass();
    }

    @Override
    public String getTableName() {
        return _inner.getTableName();
    }

    @Override
    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String s) throws SQLException {
        return _inner.getEmptyForeignCollection(s);
    }

    @Override
    public ObjectCache getObjectCache() {
        return _inner.getObjectCache();
    }

    @Override
    public RawRowMapper<Localization> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<Localization> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<Localization> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }


    @Override
    public boolean isTableExists() throws SQLException {
        return _inner.isTableExists();
    }

    @Override
    public boolean isUpdatable() {
        return _inner.isUpdatable();
    }

    @Override
    public void notifyChanges() {
        _inner.notifyChanges();
    }

    @Override
    public List<Localization> query(PreparedQuery<Localization> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<Localization, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<Localization> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    @Override
    public List<Localization> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    @Override
    public List<Localization> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<Localization> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValuesArgs(map);
    }

    @Override
    public GenericRawResults<String[]> queryRaw(String s, String... strings) throws SQLException {
        return _inner.queryRaw(s, strings);
    }

    @Override
    public long queryRawValue(String s, String... strings) throws SQLException {
        return _inner.queryRawValue(s, strings);
    }

    @Override
    public void registerObserver(DaoObserver daoObserver) {
        _inner.registerObserver(daoObserver);
    }

    @Override
    public void rollBack(DatabaseConnection databaseConnection) throws SQLException {
        _inner.rollBack(databaseConnection);
    }


    @Override
    public void setObjectCache(boolean b) throws SQLException {
        _inner.setObjectCache(b);
    }

    @Override
    public void setObjectFactory(ObjectFactory<Localization> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }

    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    @Override
    public void unregisterObserver(DaoObserver daoObserver) {
        _inner.unregisterObserver(daoObserver);
    }

    @Override
    public UpdateBuilder<Localization, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    @Override
    public void assignEmptyForeignCollection(Localization localization, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(localization, s);
    }

    @Override
    public long countOf(PreparedQuery<Localization> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(Localization localization) throws SQLException {
        return _inner.create(localization);
    }

    @Override
    public Localization createIfNotExists(Localization localization) throws SQLException {
        return _inner.createIfNotExists(localization);
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(Localization localization) throws SQLException {
        return _inner.createOrUpdate(localization);
    }

    @Override
    public int delete(Localization localization) throws SQLException {
        return _inner.delete(localization);
    }

    @Override
    public int deleteById(Integer integer) throws SQLException {
        return _inner.deleteById(integer);
    }

    @Override
    public Integer extractId(Localization localization) throws SQLException {
        return _inner.extractId(localization);
    }

    @Override
    public CloseableWrappedIterable<Localization> getWrappedIterable(PreparedQuery<Localization> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    @Override
    public boolean idExists(Integer integer) throws SQLException {
        return _inner.idExists(integer);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection databaseConnection) throws SQLException {
        return _inner.isAutoCommit(databaseConnection);
    }

    @Override
    public CloseableIterator<Localization> iterator() {
        return _inner.iterator();
    }

    @Override
    public Localization mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(Localization localization) {
        return _inner.objectToString(localization);
    }

    @Override
    public boolean objectsEqual(Localization localization, Localization t1) throws SQLException {
        return _inner.objectsEqual(localization, t1);
    }

    @Override
    public Localization queryForFirst(PreparedQuery<Localization> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public Localization queryForId(Integer integer) throws SQLException {
        return _inner.queryForId(integer);
    }

    @Override
    public List<Localization> queryForMatching(Localization localization) throws SQLException {
        return _inner.queryForMatching(localization);
    }

    @Override
    public List<Localization> queryForMatchingArgs(Localization localization) throws SQLException {
        return _inner.queryForMatchingArgs(localization);
    }

    @Override
    public Localization queryForSameId(Localization localization) throws SQLException {
        return _inner.queryForSameId(localization);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    @Override
    public int refresh(Localization localization) throws SQLException {
        return _inner.refresh(localization);
    }

    @Override
    public void setAutoCommit(DatabaseConnection databaseConnection, boolean b) throws SQLException {
        _inner.setAutoCommit(databaseConnection, b);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(Localization localization) throws SQLException {
        return _inner.update(localization);
    }

    @Override
    public int updateId(Localization localization, Integer integer) throws SQLException {
        return _inner.updateId(localization, integer);
    }

    @Override
    public int create(Collection<Localization> collection) throws SQLException {
        return _inner.create(collection);
    }

    @Override
    public int delete(Collection<Localization> collection) throws SQLException {
        return _inner.delete(collection);
    }

    @Override
    public CloseableIterator<Localization> iterator(int i) {
        return _inner.iterator(i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> rawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, rawRowObjectMapper, strings);
    }

    @Override
    public int update(PreparedUpdate<Localization> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<Localization> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<Localization> iterator(PreparedQuery<Localization> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    @Override
    public CloseableIterator<Localization> iterator(PreparedQuery<Localization> preparedQuery, int i) throws SQLException {
        return _inner.iterator(preparedQuery, i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
