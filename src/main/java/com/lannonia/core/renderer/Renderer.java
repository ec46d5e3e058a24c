/*
 * Draws render bins with OpenGL ES 2.0. For each item, renderItem makes the shader program current
 * and applies render states, then runs the material's attach hook. It uploads vertex attributes
 * and indices into GL buffers that are created lazily and cached in resource slots. It then sets
 * the matrices, scissor and uniforms, draws, and runs the detach hook. A shared GLState records
 * the bound program, buffers and scissor rectangle so repeated binds are skipped, which only works
 * while it matches the real GL state. All calls must run on the thread that owns the GL context.
 */
package com.lannonia.core.renderer;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.SparseArray;

import app.geom.Matrix42;
import com.lannonia.core.AbstractBuffer;
import com.lannonia.core.BindingFactory;
import com.lannonia.core.CachedValue;
import com.lannonia.core.FloatVertexBuffer;
import com.lannonia.core.GLState;
import com.lannonia.core.IntIndexBuffer;
import com.lannonia.core.Scene;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderProgram;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.IndexedGeometry;
import com.a.a.geometry.RenderState;
import com.lannonia.core.queue.BinSorter;
import com.lannonia.core.queue.RenderBin;
import com.lannonia.core.queue.RenderBins;
import com.lannonia.core.queue.SortedBins;
import com.lannonia.core.util.BufferUtils;
import com.simpleengine.GLES20Fix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Renderer that draws render states with OpenGL ES 2.0, caching GL bindings in a {@link GLState}.
 */
public class Renderer {

    //============== ATTRIBUTES ==============
    private final Scene context;
    /**
     * Cache of bound GL objects. Every bind made here updates it so that later comparisons stay
     * correct.
     */
    private final GLState glState;
    private final BinSorter renderQueue;

    //============== UTILS ==============
    private static final IntBuffer scratchInts = BufferUtils.createIntBuffer(1);
    /**
     * Holds a 4x4 identity after the static block and serves as the model matrix for states
     * without a material, so it must not be overwritten.
     */
    private static final FloatBuffer scratchFloats = BufferUtils.createFloatBuffer(16);

    //============== VERTEX BUFFERS SPECIFICS ==============
    private static BindingFactory vertexBufferFactory;
    private static BindingFactory indexBufferFactory;

    static {
        // Written once when the class loads. renderItem relies on scratchFloats still holding this
        // identity.
        Matrix42 identity = new Matrix42();
        identity.identity();
        identity.toBuffer(scratchFloats, true, true);
        vertexBufferFactory = new VertexBufferFactory();
        indexBufferFactory = new IndexBufferFactory();
    }

    //============== CONSTRUCTION ==============
    public Renderer( Scene context, GLState glState ) {
        this.context = context;
        this.glState = glState;
        this.renderQueue = new SortedBins();
    }

    /**
     * Binds GL_ARRAY_BUFFER only when GLState shows a different id. A bind made elsewhere without
     * updating glState would leave the cache stale, and a needed bind would then be skipped.
     */
    private static final void bindArrayBuffer( int vboId, GLState glState ) {
        // avoid redundant binds
        if ( glState.boundArrayBuffer != vboId ) {
            // vbo is not bound
            GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, vboId );
            // update cached id
            glState.boundArrayBuffer = vboId;
        }
    }

    /**
     * When the geometry is built, its interleaved buffer is uploaded first and its byte offset
     * becomes offsetVBO for every attribute; otherwise offsetVBO stays 0. Normals take
     * getPositionSize components, and texture coordinates always take 2 from unit 0.
     */
    private static final void setupVertexData( ShaderProgram program, Geometry geom, GLState glState ) {

        int offsetVBO = 0;
        if ( geom.isBuilt() ) {
            offsetVBO = geom.getInterleavedBuffer().getByteOffset();
            uploadBuffer( geom.getInterleavedBuffer(), -1, glState );
        }

        // Position coordinates
        uploadAttribute( program, glState, geom.getCoordinateArray(), geom.getCoordinateSize(),
                offsetVBO, (int) geom.getCoordOffset(), program.positionAttribute );

        // Normal coordinates
        if ( geom.hasFormat( 2 ) ) {
            uploadAttribute( program, glState, geom.getNormalArray(), geom.getPositionSize(),
                    offsetVBO, (int) geom.getNormalOffset(), program.normalAttribute );
        }

        // Colors
        if ( geom.hasFormat( 4 ) ) {
            uploadAttribute( program, glState, geom.getColorArray(), geom.getColorSize(),
                    offsetVBO, (int) geom.getColorOffset(), program.colorAttribute );
        }

        // First texture unit only
        if ( geom.hasTexCoords( 0 ) ) {
            uploadAttribute( program, glState, geom.getTexCoordArray( 0 ), 2,
                    offsetVBO, (int) geom.getTexCoordOffset( 0 ), program.texCoordAttribute );
        }

        // Interleaved geometry must be an IndexedGeometry, or this cast throws. Its mesh indices
        // are bound to GL_ELEMENT_ARRAY_BUFFER, and drawPrimitives draws from them.
        if ( geom.isInterleaved() ) uploadIndices( glState, ( (IndexedGeometry) geom ).getMesh() );
    }

    /**
     * float arrays of length 1 to 4 go to glUniform1f through glUniform4f, Integer to glUniform1i
     * and Float to glUniform1f. Any other length or type is skipped silently. glUniform targets
     * the current program, so this must run after glUseProgram.
     */
    private static final void setUniforms( ShaderProgram program, RenderState ri ) {
        SparseArray values = ri.getUniformValues();
        int count = values.size();
        for ( int i = 0; i < count; i++ ) {
            int location = values.keyAt( i );
            Object value = values.get( location );
            if ( value instanceof float[] ) {
                float[] val = (float[]) value;
                switch ( val.length ) {
                    case 1:
                        GLES20.glUniform1f( location, val[ 0 ] );
                        break;
                    case 2:
                        GLES20.glUniform2f( location, val[ 0 ], val[ 1 ] );
                        break;
                    case 3:
                        GLES20.glUniform3f( location, val[ 0 ], val[ 1 ], val[ 2 ] );
                        break;
                    case 4:
                        GLES20.glUniform4f( location, val[ 0 ], val[ 1 ], val[ 2 ], val[ 3 ] );
                        break;
                }
            } else if ( value instanceof Integer ) {
                GLES20.glUniform1i( location, ( (Integer) value ).intValue() );
            } else if ( value instanceof Float ) {
                GLES20.glUniform1f( location, ( (Float) value ).floatValue() );
            }
        }
    }

    //============== BUFFER HELPERS ==============
    private static final void uploadAttribute( ShaderProgram program, GLState glState, AbstractBuffer buffer,
                                                     int size, int offsetVBO, int offsetBuffer, int attributeIndex ) {
        // A null buffer leaves that attribute untouched.
        if ( buffer != null ) {
            boolean newVBO = false;
            CachedValue bho = buffer.getSlot().resolve(
                    null, vertexBufferFactory
            );

            // The slot caches the VBO id, and -1 means no GL buffer has been generated for it yet.
            int vboId = bho.getValue();
            if ( vboId == -1 ) {
                // must create a new buffer
                scratchInts.clear();
                // scratchInts is static and shared by every Renderer, so buffer creation must not
                // run concurrently.
                GLES20.glGenBuffers( 1, scratchInts );
                vboId = scratchInts.get( 0 );
                bho.setValue( vboId );
                newVBO = true;
            }

            // bind the buffer
            bindArrayBuffer( vboId, glState );

            // upload buffer data
            if ( buffer.isDirty() || newVBO ) {
                FloatBuffer data = ( (FloatVertexBuffer) buffer ).getBuffer();
                data.rewind();
                // capacity() << 2 turns floats into bytes, so 12 floats become 48 bytes. The whole
                // capacity is sent, whatever the buffer's limit.
                GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, data.capacity() << 2, data, GLES20.GL_STATIC_DRAW );
                // Clearing the flag stops unchanged data from being uploaded again on every frame.
                buffer.setDirty( false );
            }

            program.bindAttribute(
                    glState, attributeIndex, GLES20.GL_ARRAY_BUFFER, vboId, size, offsetVBO, offsetBuffer
            );
        }
    }

    //============== DRAW HELPERS ==============
    private static final void drawPrimitives( Geometry current, boolean useVBO, GLState glState ) {

        // draw the geometry
        int stride = current.getStride();
        // A geometry with stride 0 draws nothing and issues no GL call.
        if ( stride == 0 ) return;

        if ( current.isInterleaved() ) {
            // use an index array
            IndexedGeometry interleaved = (IndexedGeometry) current;
            // IndexedGeometry uploads its indices from the start of the buffer, so all indexCount of
            // them are drawn from offset 0.
            GLES20Fix.glDrawElements(
                    current.getGeometryType().getTypeCode(),
                    interleaved.getIndexCount(),
                    GLES20.GL_UNSIGNED_INT,
                    0
            );
        } else {
            // Non-interleaved geometry draws stride vertices in order, starting at vertex 0.
            GLES20.glDrawArrays( current.getGeometryType().getTypeCode(), 0, stride );
        }
    }

    private void afterMaterial( RenderState ri ) {
        if( ri.getMaterial() != null )
            ri.getMaterial().onDetachedFromRenderer();
    }

    /**
     * A null clip disables the test only if a rectangle was recorded. A first clip enables the
     * test and sets the box, and a different clip only moves the box. The caller's Rect is stored,
     * so changing it later alters what equals compares against.
     */
    private void applyScissor( GLState glState, Rect clip ) {

        if ( clip == null ) {
            if ( glState.scissorRect != null )
                GLES20.glDisable( GLES20.GL_SCISSOR_TEST );
            glState.scissorRect = null;
        } else if ( glState.scissorRect == null ) {
            glState.scissorRect = clip;
            GLES20.glEnable( GLES20.GL_SCISSOR_TEST );
            GLES20.glScissor( clip.left, clip.top, clip.width(), clip.height() );
        } else if ( !glState.scissorRect.equals( clip ) ) {
            glState.scissorRect = clip;
            GLES20.glScissor( clip.left, clip.top, clip.width(), clip.height() );
        }
    }

    /**
     * Same steps as uploadAttribute (create the id if it is -1, bind, upload when dirty or new),
     * but for GL_ELEMENT_ARRAY_BUFFER with ints sized as capacity << 2 bytes.
     */
    private static final void uploadIndices( GLState glState, IntIndexBuffer buffer ) {
        if ( buffer != null ) {
            boolean newIBO = false;

            CachedValue bho = buffer.getSlot().resolve(
                    null, indexBufferFactory
            );

            int vboId = bho.getValue();
            if ( vboId == -1 ) {
                // must create a new buffer
                scratchInts.clear();
                GLES20.glGenBuffers( 1, scratchInts );
                vboId = scratchInts.get( 0 );
                bho.setValue( vboId );
                newIBO = true;
            }

            // bind the buffer
            bindElementBuffer( vboId, glState );

            // upload buffer data
            if ( buffer.isDirty() || newIBO ) {
                IntBuffer data = buffer.getBuffer();
                data.rewind();
                GLES20.glBufferData( GLES20.GL_ELEMENT_ARRAY_BUFFER, data.capacity() << 2, data, GLES20.GL_STATIC_DRAW );
                buffer.setDirty( false );
            }
        }
    }

    //============== BINDING HELPERS ==============
    private static final void bindElementBuffer( int iboId, GLState glState ) {
        // avoid redundant binds
        if ( glState.boundElementBuffer != iboId ) {
            // vbo is not bound
            GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, iboId );
            // update cached id
            glState.boundElementBuffer = iboId;
        }
    }

    // ==================== render-queue =========================

    private void beforeMaterial( RenderState ri ) {
        if( ri.getMaterial() != null )
            ri.getMaterial().onAttachedToRenderer();
    }

    /**
     * Runs after the matrices and scissor are set and before uniforms are uploaded and the draw is
     * made.
     */
    private static final void renderMaterial( RenderState ri ) {
        if( ri.getMaterial() != null )
            ri.getMaterial().onShapeAttached( ri );
    }

    /**
     * Draws opaque bin items in depth order with the main matrix stack.
     */
    public void renderOpaque( RenderBins renderQueue ) {
        // The bin is sorted on every call and is never cleared here, so RenderBins.clear must run
        // between frames.
        RenderBin opaqueBin = renderQueue.getOpaqueBin();
        this.renderQueue.sort( opaqueBin, false );
        for ( int i = 0; i < opaqueBin.size(); i++ ) {
            this.renderItem( opaqueBin.getItem(i), false );
        }
    }

    /**
     * Draws the opaque bin as well, sorted with the transparent sorter and using the transparent
     * matrix stack.
     */
    public void renderTransparent( RenderBins renderQueue ) {
        RenderBin opaqueBin = renderQueue.getOpaqueBin();
        this.renderQueue.sort( opaqueBin, true );
        for ( int i = 0; i < opaqueBin.size(); i++ ) {
            this.renderItem( opaqueBin.getItem(i), true );
        }
    }

    /**
     * Order matters. The program is made current before matrices and uniforms are set, vertex data
     * is bound before the draw, and beforeMaterial and afterMaterial bracket the whole draw.
     */
    private void renderItem( RenderState ri, boolean transparent ) {
        GLState glState = this.glState;
        Geometry current = ri.getGeometry();

        // Apply the default RenderState of the scene graph.
        RenderStates mergedState = ri.getStates();

        ShaderProgram program = ri.getProgram();

        // Items without geometry are skipped before any GL state changes or material hooks.
        if ( current == null ) return;

        // Use the given shader program, unless it's already in use.
        if ( glState.currentProgram != program.getProgramId() ) {
            GLES20.glUseProgram( program.getProgramId() );
            glState.currentProgram = program.getProgramId();
        }

        // Apply the given RenderState attributes to OpenGL state.
        GlStateApplier.apply( mergedState, glState );

        beforeMaterial(ri);
        
        // The transparent flag picks the projection stack, and the view matrix always comes from
        // the scene's view stack.
        Matrix matrixStack = transparent ? context.getTransparentMatrixStack() : context.getMatrixStack();

        // Vertices
        this.setupVertexData( program, current, glState );

        program.setProjectionMatrix(
                matrixStack.getBuffer(
                        false
                )
        );

        Scene camera = context;
        program.setViewMatrix(
                camera.getViewMatrixStack().getBuffer(
                        false
                )
        );

        // Model matrix: identity when there is no material
        if ( ri.getMaterial() == null )
            program.setModelMatrix( scratchFloats );
        else
            program.setModelMatrix(
                    ri.getMaterial().getWorldTransform().getBuffer( true )
            );

        // Items without a material clear any scissor left by an earlier item.
        this.applyScissor( glState, ri.getMaterial() != null ? ri.getMaterial().getClipRect() : null );

        renderMaterial(ri);

        setUniforms( program, ri );

        this.drawPrimitives( current, true, glState );

        afterMaterial(ri);
    }

    /**
     * bufferType 0 selects the index path (index factory, GL_ELEMENT_ARRAY_BUFFER,
     * IntIndexBuffer). Any other value, such as the -1 that setupVertexData passes, selects the
     * vertex path.
     */
    private static final void uploadBuffer( AbstractBuffer buffer, int bufferType, GLState glState ) {
        boolean newVBO = false;
        CachedValue bho = buffer.getSlot().resolve(
                null, bufferType == 0 ? indexBufferFactory : vertexBufferFactory
        );

        int vboId = bho.getValue();
        if ( vboId == -1 ) {
            // must create a new buffer
            scratchInts.clear();
            GLES20.glGenBuffers( 1, scratchInts );
            vboId = scratchInts.get( 0 );
            bho.setValue( vboId );
            newVBO = true;
        }

        // bind the buffer
        if ( bufferType == 0 )
            bindElementBuffer( vboId, glState );
        else
            bindArrayBuffer( vboId, glState );

        // upload buffer data
        if ( buffer.isDirty() || newVBO ) {
            if ( bufferType == 0 ) {
                IntBuffer data = ( (IntIndexBuffer) buffer ).getBuffer();
                data.rewind();
                GLES20.glBufferData(
                        GLES20.GL_ELEMENT_ARRAY_BUFFER, data.capacity(),
                        data, GLES20.GL_STATIC_DRAW
                );
            } else {
                FloatBuffer data = ( (FloatVertexBuffer) buffer ).getBuffer();
                data.rewind();
                GLES20.glBufferData(
                        GLES20.GL_ARRAY_BUFFER, data.capacity() << 2,
                        data, GLES20.GL_STATIC_DRAW
                );
            }
            // The dirty flag is cleared on both paths only after data was sent.
            buffer.setDirty( false );
        }
    }
}
