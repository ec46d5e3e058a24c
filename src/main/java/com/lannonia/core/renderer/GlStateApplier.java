package com.lannonia.core.renderer;

import android.opengl.GLES20;

import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.GLState;
import com.lannonia.core.Material;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderProgram;
import com.lannonia.core.ShaderBinder;

/**
 * Pushes RenderStates into GL only where they differ from the cached GLState, avoiding redundant
 * calls.
 */
public class GlStateApplier {

    //============== GL STATE ==============
    public static final void apply( RenderStates state, GLState glState ) {
        // Order is shader, then blend, then depth, then material; each step skips when its part
        // of the state is null.
        GlStateApplier.applyShader( state, glState );
        GlStateApplier.applyBlend( state, glState );
        GlStateApplier.applyDepth( state, glState );
        GlStateApplier.applyMaterial( state );
    }

    private static final void applyMaterial( RenderStates state ) {
        if ( state == null ) return;
        Material material = state.getMaterial();
        if ( material == null ) return;
        // binds texture unit 0, uploading the bitmap when it changed
        material.bind();
    }

    private static final void applyDepth( RenderStates state, GLState glState ) {

        // can't do anything if there are no default RenderState values
        if ( state == null ) return;

        // get depth state
        DepthState depthState = state.getDepthState();
        if ( depthState == null ) return;

        // check value
        boolean dt = depthState.isEnabled();
        // Only a change in enablement triggers GL calls; a new depth func with the test already on
        // is not applied.
        if ( dt != glState.depthTestEnabled ) {
            if ( dt ) {
                // depth test is turned on
                GLES20.glEnable( GLES20.GL_DEPTH_TEST );
                GLES20.glDepthFunc( depthState.getDepthFunc().getGlValue() );
            } else {
                // disable depth testing
                GLES20.glDisable( GLES20.GL_DEPTH_TEST );
            }
            glState.depthTestEnabled = dt;
        }
    }

    private static final void applyBlend( RenderStates state, GLState glState ) {
        if ( state == null ) return;
        BlendState blendState = state.getBlendState();
        if ( blendState == null ) return;
        boolean blendEnable = blendState.isEnabled();
        // As with depth, changed blend factors are ignored while blending stays enabled.
        if ( glState.blendEnabled != blendEnable ) {
            if (blendEnable) {
                GLES20.glEnable( GLES20.GL_BLEND );
                GLES20.glBlendFunc( blendState.getSourceFactor(), blendState.getDestinationFactor() );
            } else
                GLES20.glDisable( GLES20.GL_BLEND );
            glState.blendEnabled = blendEnable;
        }
    }

    private static final void applyShader( RenderStates state, GLState glState ) {

        // can't do anything if there are no default RenderState values
        if ( state == null ) return;

        // get the program to use
        ShaderProgram theProgram = state.getShader();
        if ( theProgram == null ) return;

        // only bind when the shader differs from the cached one
        if ( glState.currentShader != theProgram ) {
            ShaderBinder.bind( theProgram );
            glState.currentShader = theProgram;
        }
    }
}
