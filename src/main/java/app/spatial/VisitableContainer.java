package app.spatial;

/**
 * The purpose of the visitor pattern is to encapsulate an operation that you want to perform on the elements of a data structure.
 *
 */
public interface VisitableContainer extends IndexedVisitable {
}
