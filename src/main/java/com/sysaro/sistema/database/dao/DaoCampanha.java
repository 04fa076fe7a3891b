/*
 * Wraps an ORMLite Dao for Campanha rows, forwarding every interface method unchanged to the
 * wrapped Dao and adding two query helpers on top. Both helpers start from queryBuilder(), which
 * also forwards, so they run against the wrapped Dao's table, connection source and object cache.
 * buscaPorCampanhaSemResposta picks one campaign that still has no resposta and whose responderAte
 * is still ahead, while unsync lists campaigns that have a resposta but no enviadaEm. All state,
 * such as cached objects, thread connections, observers and open iterators, lives in the wrapped
 * Dao, and the wrapper holds only the reference.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Campanha;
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
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Envolve o Dao padrão para adicionar código específico para campanhas
 */
public class DaoCampanha implements Dao<Campanha, Integer> {
    /**
     * The delegate that receives every call; it is set once in the constructor and never
     * reassigned, so a wrapper always talks to the same table and connection source.
     */
    private final Dao<Campanha, Integer> _inner;

    /**
     * Stores the given Dao without checking it, so passing null gives a wrapper whose every method
     * throws NullPointerException on first use.
     */
    public DaoCampanha(Dao<Campanha, Integer> inner) {
        _inner = inner;
    }

    /**
     * Returns one campaign matching resposta IS NULL AND responderAte > now, or null when no row
     * qualifies, since queryForFirst yields null on an empty result. The current time comes from
     * new Date() on each call. The comparison is strict, so a responderAte equal to that instant
     * is excluded. No ORDER BY is set, so when several rows qualify the database decides which
     * comes first. The column names are plain strings, so renaming the mapped columns breaks this
     * query at run time, not at compile time.
     */
    public Campanha buscaPorCampanhaSemResposta() throws SQLException {
        return queryBuilder().where()
                .isNull("resposta")
                .and()
                .gt("responderAte", new Date())
                .queryForFirst();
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
    public CloseableIterator<Campanha> closeableIterator() {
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
    public DeleteBuilder<Campanha, Integer> deleteBuilder() {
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
    public Class<Campanha> getDataClass() {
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
    public RawRowMapper<Campanha> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<Campanha> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<Campanha> getWrappedIterable() {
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
    public List<Campanha> query(PreparedQuery<Campanha> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<Campanha, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<Campanha> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    @Override
    public List<Campanha> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    @Override
    public List<Campanha> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<Campanha> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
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
    public void setAutoCommit(DatabaseConnection databaseConnection, boolean b) throws SQLException {
        _inner.setAutoCommit(databaseConnection, b);
    }

    @Override
    public void setObjectCache(boolean b) throws SQLException {
        _inner.setObjectCache(b);
    }

    @Override
    public void setObjectFactory(ObjectFactory<Campanha> objectFactory) {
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

    /**
     * Lists campaigns matching enviadaEm IS NULL AND resposta IS NOT NULL, as a list that is empty
     * rather than null when nothing matches. Both conditions must hold, so a campaign without a
     * resposta is never listed even though its enviadaEm is also null. No ORDER BY is set, so the
     * order of the list is unspecified.
     */
    public List<Campanha> unsync() throws SQLException {
        return queryBuilder()
                .where()
                .isNull("enviadaEm")
                .and()
                .isNotNull("resposta")
                .query();
    }

    @Override
    public UpdateBuilder<Campanha, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    @Override
    public void assignEmptyForeignCollection(Campanha campanha, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(campanha, s);
    }

    @Override
    public long countOf(PreparedQuery<Campanha> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(Campanha campanha) throws SQLException {
        return _inner.create(campanha);
    }

    @Override
    public Campanha createIfNotExists(Campanha campanha) throws SQLException {
        return _inner.createIfNotExists(campanha);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Campanha campanha) throws SQLException {
        return _inner.createOrUpdate(campanha);
    }

    @Override
    public int delete(Campanha campanha) throws SQLException {
        return _inner.delete(campanha);
    }

    @Override
    public int deleteById(Integer integer) throws SQLException {
        return _inner.deleteById(integer);
    }

    @Override
    public Integer extractId(Campanha campanha) throws SQLException {
        return _inner.extractId(campanha);
    }

    @Override
    public CloseableWrappedIterable<Campanha> getWrappedIterable(PreparedQuery<Campanha> preparedQuery) {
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
    public CloseableIterator<Campanha> iterator() {
        return _inner.iterator();
    }

    @Override
    public Campanha mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(Campanha campanha) {
        return _inner.objectToString(campanha);
    }

    @Override
    public boolean objectsEqual(Campanha campanha, Campanha campanha2) throws SQLException {
        return _inner.objectsEqual(campanha, campanha2);
    }

    @Override
    public Campanha queryForFirst(PreparedQuery<Campanha> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public Campanha queryForId(Integer integer) throws SQLException {
        return _inner.queryForId(integer);
    }

    @Override
    public List<Campanha> queryForMatching(Campanha campanha) throws SQLException {
        return _inner.queryForMatching(campanha);
    }

    @Override
    public List<Campanha> queryForMatchingArgs(Campanha campanha) throws SQLException {
        return _inner.queryForMatchingArgs(campanha);
    }

    @Override
    public Campanha queryForSameId(Campanha campanha) throws SQLException {
        return _inner.queryForSameId(campanha);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    @Override
    public int refresh(Campanha campanha) throws SQLException {
        return _inner.refresh(campanha);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(Campanha campanha) throws SQLException {
        return _inner.update(campanha);
    }

    @Override
    public int updateId(Campanha campanha, Integer integer) throws SQLException {
        return _inner.updateId(campanha, integer);
    }

    @Override
    public int create(Collection<Campanha> collection) throws SQLException {
        return _inner.create(collection);
    }

    @Override
    public int delete(Collection<Campanha> collection) throws SQLException {
        return _inner.delete(collection);
    }

    @Override
    public CloseableIterator<Campanha> iterator(int i) {
        return _inner.iterator(i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> rawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, rawRowObjectMapper, strings);
    }

    @Override
    public int update(PreparedUpdate<Campanha> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<Campanha> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<Campanha> iterator(PreparedQuery<Campanha> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    @Override
    public CloseableIterator<Campanha> iterator(PreparedQuery<Campanha> preparedQuery, int i) throws SQLException {
        // Combines a prepared query with result flags; as with the other iterators, close it to
        // free the database resources.
        return _inner.iterator(preparedQuery, i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
