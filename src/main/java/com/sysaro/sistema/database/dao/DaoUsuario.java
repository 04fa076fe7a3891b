/*
 * Wraps an ORMLite Dao for Usuario rows keyed by String and forwards every Dao method to that
 * wrapped instance with the same arguments. It returns the delegate's result and lets its
 * exceptions propagate unchanged. The class keeps no state of its own besides the wrapped Dao, so
 * caching, observers, connections and open iterators all live in the delegate and behave exactly
 * as they do there. A DaoUsuario can therefore stand wherever a Dao<Usuario, String> is expected.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Usuario;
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

public class DaoUsuario implements Dao<Usuario, String> {

    /**
     * Delegate that receives every call, set once in the constructor; if it is null, each method
     * throws NullPointerException on first use.
     */
    private Dao<Usuario, String> _inner;

    /**
     * Stores the reference as given, so two wrappers built on the same Dao share its object cache
     * and observer list.
     */
    public DaoUsuario(Dao<Usuario, String> inner) {
        _inner = inner;
    }

    /**
     * Runs the callable through ORMLite's batch support and returns whatever the callable returns;
     * any exception it throws reaches the caller as Exception.
     */
    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        return _inner.callBatchTasks(callable);
    }

    public void clearObjectCache() {
        _inner.clearObjectCache();
    }

    /**
     * Closes the iterator the delegate opened most recently, releasing its cursor when a loop
     * stopped early without closing it.
     */
    public void closeLastIterator() throws IOException {
        _inner.closeLastIterator();
    }

    /**
     * The returned iterator holds an open cursor until it is read to the end or closed, so callers
     * that break out early must close it.
     */
    public CloseableIterator<Usuario> closeableIterator() {
        return _inner.closeableIterator();
    }

    /**
     * commit and rollBack act on a connection from startThreadConnection; the expected order is
     * start, optionally setAutoCommit false, do the work, commit or rollBack, then
     * endThreadConnection.
     */
    public void commit(DatabaseConnection databaseConnection) throws SQLException {
        _inner.commit(databaseConnection);
    }

    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    public DeleteBuilder<Usuario, String> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    /**
     * Returns how many rows were removed, so ids with no stored row lower the count: three ids of
     * which one is absent give 2.
     */
    public int deleteIds(Collection<String> collection) throws SQLException {
        return _inner.deleteIds(collection);
    }

    public void endThreadConnection(DatabaseConnection databaseConnection) throws SQLException {
        _inner.endThreadConnection(databaseConnection);
    }

    /**
     * Binds the strings to the statement's ? placeholders in order and returns the affected row
     * count.
     */
    public int executeRaw(String s, String... strings) throws SQLException {
        return _inner.executeRaw(s, strings);
    }

    public int executeRawNoArgs(String s) throws SQLException {
        return _inner.executeRawNoArgs(s);
    }

    public FieldType findForeignFieldType(Class<?> aClass) {
        return _inner.findForeignFieldType(aClass);
    }

    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    public Class<Usuario> getDataClass() {
        return _inner.getDataClass();
    }

    public String getTableName() {
        return _inner.getTableName();
    }

    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String s) throws SQLException {
        return _inner.getEmptyForeignCollection(s);
    }

    public ObjectCache getObjectCache() {
        return _inner.getObjectCache();
    }

    public RawRowMapper<Usuario> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    public GenericRowMapper<Usuario> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    public CloseableWrappedIterable<Usuario> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }

    public boolean isTableExists() throws SQLException {
        return _inner.isTableExists();
    }

    public boolean isUpdatable() {
        return _inner.isUpdatable();
    }

    public void notifyChanges() {
        _inner.notifyChanges();
    }

    public List<Usuario> query(PreparedQuery<Usuario> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    public QueryBuilder<Usuario, String> queryBuilder() {
        return _inner.queryBuilder();
    }

    public List<Usuario> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    public List<Usuario> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    public List<Usuario> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    /**
     * Same AND filter as queryForFieldValues, but each value is bound as a ? argument, so values
     * containing quotes need no escaping.
     */
    public List<Usuario> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValuesArgs(map);
    }

    public GenericRawResults<String[]> queryRaw(String s, String... strings) throws SQLException {
        return _inner.queryRaw(s, strings);
    }

    /**
     * Returns the first column of the first result row as a long, which suits aggregate queries
     * such as SELECT COUNT(*).
     */
    public long queryRawValue(String s, String... strings) throws SQLException {
        return _inner.queryRawValue(s, strings);
    }

    /**
     * DaoObserver and CreateOrUpdateStatus resolve as member types inherited from Dao, so they
     * need no import; observers registered here attach to the delegate and are told of changes
     * through its notifyChanges.
     */
    public void registerObserver(DaoObserver daoObserver) {
        _inner.registerObserver(daoObserver);
    }

    public void rollBack(DatabaseConnection databaseConnection) throws SQLException {
        _inner.rollBack(databaseConnection);
    }

    /**
     * true switches the delegate to ORMLite's default object cache and false turns caching off;
     * the ObjectCache overload installs a given cache instead.
     */
    public void setObjectCache(boolean b) throws SQLException {
        _inner.setObjectCache(b);
    }

    public void setObjectFactory(ObjectFactory<Usuario> usuarioObjectFactory) {
        _inner.setObjectFactory(usuarioObjectFactory);
    }

    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    public void unregisterObserver(DaoObserver daoObserver) {
        _inner.unregisterObserver(daoObserver);
    }

    public UpdateBuilder<Usuario, String> updateBuilder() {
        return _inner.updateBuilder();
    }

    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    public void assignEmptyForeignCollection(Usuario data, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(data, s);
    }

    public long countOf(PreparedQuery<Usuario> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    public int create(Usuario data) throws SQLException {
        return _inner.create(data);
    }

    /**
     * Returns the stored row when one with the same id exists, otherwise inserts data and returns
     * it.
     */
    public Usuario createIfNotExists(Usuario data) throws SQLException {
        return _inner.createIfNotExists(data);
    }

    /**
     * Inserts when the id is unset or unknown and updates otherwise; the status reports which
     * happened and how many rows changed.
     */
    public CreateOrUpdateStatus createOrUpdate(Usuario usuario) throws SQLException {
        return _inner.createOrUpdate(usuario);
    }

    public int delete(Usuario data) throws SQLException {
        return _inner.delete(data);
    }

    public int deleteById(String s) throws SQLException {
        return _inner.deleteById(s);
    }

    public String extractId(Usuario data) throws SQLException {
        return _inner.extractId(data);
    }

    public CloseableWrappedIterable<Usuario> getWrappedIterable(PreparedQuery<Usuario> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    /**
     * Answers whether a row with this id exists without building a Usuario.
     */
    public boolean idExists(String s) throws SQLException {
        return _inner.idExists(s);
    }

    public boolean isAutoCommit(DatabaseConnection databaseConnection) throws SQLException {
        return _inner.isAutoCommit(databaseConnection);
    }

    public CloseableIterator<Usuario> iterator() {
        return _inner.iterator();
    }

    public Usuario mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    public String objectToString(Usuario data) {
        return _inner.objectToString(data);
    }

    public boolean objectsEqual(Usuario data1, Usuario data2) throws SQLException {
        return _inner.objectsEqual(data1, data2);
    }

    /**
     * Returns the first matching row or null when nothing matches; queryForId also returns null
     * for an unknown id.
     */
    public Usuario queryForFirst(PreparedQuery<Usuario> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    public Usuario queryForId(String s) throws SQLException {
        return _inner.queryForId(s);
    }

    /**
     * Builds an AND filter from the fields of filter that hold non-default values; the Args
     * variant binds those values as ? arguments.
     */
    public List<Usuario> queryForMatching(Usuario filter) throws SQLException {
        return _inner.queryForMatching(filter);
    }

    public List<Usuario> queryForMatchingArgs(Usuario filter) throws SQLException {
        return _inner.queryForMatchingArgs(filter);
    }

    public Usuario queryForSameId(Usuario data) throws SQLException {
        return _inner.queryForSameId(data);
    }

    /**
     * Passes each raw row through the given mapper; the other queryRaw overloads yield String[]
     * rows, typed Object[] rows, or use a DataType-aware or results mapper, and all keep a cursor
     * open until closed.
     */
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    /**
     * Reloads data's fields from its stored row and returns the rows found: 1 when the id exists,
     * 0 otherwise.
     */
    public int refresh(Usuario data) throws SQLException {
        return _inner.refresh(data);
    }

    public void setAutoCommit(DatabaseConnection databaseConnection, boolean b) throws SQLException {
        _inner.setAutoCommit(databaseConnection, b);
    }

    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    public int update(Usuario data) throws SQLException {
        return _inner.update(data);
    }

    /**
     * Changes the id column of data's stored row to s and returns the updated row count.
     */
    public int updateId(Usuario data, String s) throws SQLException {
        return _inner.updateId(data, s);
    }

    public int create(Collection<Usuario> collection) throws SQLException {
        return _inner.create(collection);
    }

    public int delete(Collection<Usuario> collection) throws SQLException {
        return _inner.delete(collection);
    }

    public CloseableIterator<Usuario> iterator(int i) {
        return _inner.iterator(i);
    }

    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> rawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, rawRowObjectMapper, strings);
    }

    public int update(PreparedUpdate<Usuario> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    public int delete(PreparedDelete<Usuario> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    public CloseableIterator<Usuario> iterator(PreparedQuery<Usuario> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    public CloseableIterator<Usuario> iterator(PreparedQuery<Usuario> preparedQuery, int i) throws SQLException {
        return _inner.iterator(preparedQuery, i);
    }

    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
