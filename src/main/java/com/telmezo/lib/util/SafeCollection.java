package com.telmezo.lib.util;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Questa collection è utilizzata ad esempio quando si effettua un foreach su una
 * collezione e durante l'iterazione dittro possono essere chiamati metodi la quale
 * vado anche ad aggiungere elementi alla collezione stessa.
 * 
 * Nel caso in cui si dovesse fare direttamente così, java lancerebbe l'eccezione
 * ConcurrentModificationException in modo che sia garantita l'intergrità.
 * Questa collezione risolve il problema con la seguente logica: quando viene chiamato
 * l'elemento Iterator si clona la collezione in un'altra dedicata, in modo che durante
 * le modifiche l'iterazione rimane intatta.
 * 
 * E' stato scelto LinkedHashSet per matenere l'ordine degli elementi.
 * 
 * LinkedHashSet non permette la chiave doppia e non inserisce gli elementi doppi.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SafeCollection<T> implements Iterable<T>
{ 
    // _original holds the live elements. _clone is a snapshot shared by iterators and is set back
    // to null on every change, so the next iterator() copies again.
    protected LinkedHashSet _original = null;
    protected LinkedHashSet _clone = null;
    
    private Iterator _emptyIterator = null;
    
    private Iterator _getEmptyIterator() {
        
    	if(_emptyIterator != null) {
    		return _emptyIterator;
    	}
    	
    	return _emptyIterator = new Iterator() {
			@Override
			public boolean hasNext() {
				return false;
			}

			@Override
			public Object next() {
				return null;
			}

			@Override
			public void remove() {
			}	
        };
    }
    
    public final void add(Object object) {
        
    	synchronized(this)
    	{
    		if(_original == null) {
    			_original = new LinkedHashSet();
    		}
    		
	        // Duplicates are skipped, and the snapshot is only dropped when the set actually
	        // changes, so adding an element already present keeps the current snapshot.
	        if(!_original.contains(object)) {
		        _original.add(object);
		        _clone = null;
	        }
    	}
    }
    
    public final void clear() {
        
    	synchronized(this)
    	{
    		if(_original == null) {
    			return;
    		}
    		
    		_original.clear();
            _clone = null;
    	}
    }
    
    public final boolean contains(Object object) 
    {
    	synchronized(this)
    	{
    		return _original==null? false : _original.contains(object);
    	}
    }
    
    public final Iterator<T> iterator() 
    {
    	synchronized(this)
    	{
    		// Before the first add there is no backing set, so one shared iterator that yields
    		// nothing is returned.
    		if(_original == null) {
    			return _getEmptyIterator();
    		}
    		
	        // The copy is made lazily and reused until the next modification. Iterations already
	        // in progress keep seeing the elements they started with, even if add or remove run
	        // meanwhile.
	        if(_clone == null) {
	        	_clone = (LinkedHashSet)_original.clone();
	        }
	        
	        return _clone.iterator();
    	}
    }
    
    /**
     * @return true if the element has been removed, false otherwise
     */
    public final boolean remove(Object object) 
    {
        synchronized(this)
        {
    	    if(_original == null || !_original.contains(object)) {
                return false;
            }
    	    
    	    // Only the live set changes; snapshots held by running iterators still contain the
    	    // removed element.
    	    _original.remove(object);
            _clone = null;
            
            return true;
        }
    }
    
    public final int size()
    {
    	synchronized(this)
    	{
    		return _original==null? 0 : _original.size();
    	}
    }
}
