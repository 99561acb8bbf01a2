/*
 * Builds a GL shader program from source text and resolves each declared ShaderParameter to a
 * location. The constructor copies the parameter list and calls link. link asks RenderContext for
 * a program handle, drops the source strings and runs loadLocations, which binds each location and
 * sorts the parameter into attributes, uniforms or the reserved global color. Lookups by name go
 * through parameterMap, applyGlobalColor pushes the color through RenderState, and freeNative
 * deletes the GL program.
 */
package app.render.shader;

import android.opengl.GLES20;

import app.asset.Asset;
import app.engine2.World;
import app.math.Vec4;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;
import app.render.gl.ReservedNames;
import app.render.shader.param.ParamKind;
import app.render.shader.param.ShaderParameter;
import app.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaderProgram extends Asset {
   private static final String TAG;
   private String fragmentSource;
   private int programHandle;
   private String vertexSource;
   /**
    * Replaced in loadParameters by a copy of source.parameters; reserved names stay in this list.
    */
   private ArrayList parameters = new ArrayList();
   private ArrayList attributes;
   private Map parameterMap;
   private ArrayList uniforms;
   private RenderContext renderer;
   private RenderState renderState;
   private String name;
   /**
    * Stays null, with location -1, unless the parameters include global_color; then it is white,
    * (1, 1, 1, 1).
    */
   private Vec4 globalColor;
   private int globalColorLocation;

   public ShaderProgram(World world, ShaderSource source) {
      this.renderer = world.getRenderContext();
      this.renderState = world.getRenderState();
      this.attributes = new ArrayList();
      this.uniforms = new ArrayList();
      this.parameterMap = new HashMap();
      this.globalColor = null;
      this.globalColorLocation = -1;
      this.name = source.name;
      this.vertexSource = source.vertexSource;
      this.fragmentSource = source.fragmentSource;
      this.loadParameters(source);
   }

   private void loadParameters(ShaderSource source) {
      // The copy keeps later changes to source.parameters from reaching this program.
      this.parameters = new ArrayList(source.parameters);
      this.link();
   }

   private void loadLocations() {
      // Walks from the end, so uniforms and attributes end up in reverse declaration order:
      // uniforms declared as [a, b, c] are stored as c, b, a.
      for(int index = this.parameters.size() - 1; index >= 0; --index) {
         ShaderParameter parameter = (ShaderParameter)this.parameters.get(index);
         int location;
         switch(parameter.getKind()) {
         case ATTRIBUTE:
            location = GLES20.glGetAttribLocation(this.programHandle, parameter.getName());
            break;
         case UNIFORM:
            location = GLES20.glGetUniformLocation(this.programHandle, parameter.getName());
            break;
         default:
            location = -1;
         }

         // Only a found location is bound, because bind throws RenderException on -1; a missing
         // name only logs and stays unbound.
         if (location != -1) {
            parameter.bind(location);
         } else {
            Log.warning(TAG, "Invalid parameter for name: " + parameter.getName());
         }

         // Reserved names are handled by the program itself instead of being exposed as parameters.
         if (ReservedNames.names.contains(parameter.getName())) {
            switch(parameter.getName()) {
            // Keeps the looked-up location even when it is -1, in which case applyGlobalColor
            // sends nothing.
            case "global_color":
               this.globalColorLocation = location;
               this.globalColor = new Vec4(1.0F, 1.0F, 1.0F, 1.0F);
               break;
            default:
               // Reached only if ReservedNames contains a name that has no case here.
               throw new IllegalArgumentException("Forgot a string somewhere!");
            }
         } else {
            // For a duplicate name the later put wins; because of the backward walk, the earliest
            // declaration stays in the map while both enter the lists.
            this.parameterMap.put(parameter.getName(), parameter);
            if (parameter.getKind() == ParamKind.UNIFORM) {
               this.uniforms.add(parameter);
            } else if (parameter.getKind() == ParamKind.ATTRIBUTE) {
               this.attributes.add(parameter);
            }
         }
      }

      // Shrinks each list's capacity to its size, since no entries are added after loading.
      this.parameters.trimToSize();
      this.uniforms.trimToSize();
      this.attributes.trimToSize();
   }

   public int getParameterPosition(String parameterName) {
      // A name not in the map, including global_color, throws NullPointerException; a parameter
      // that was never bound returns -1.
      return ((ShaderParameter)this.parameterMap.get(parameterName)).getPosition();
   }

   /**
    * Logs one warning per unbound entry, so three unbound parameters give three identical lines;
    * reserved names are checked too.
    */
   public void checkParametersBound() {
      int count = this.parameters.size();

      for(int index = 0; index < count; ++index) {
         if (!((ShaderParameter)this.parameters.get(index)).isBound()) {
            Log.warning(TAG, "Tried to use a shader that does not have it's parameters bound:" + this.name);
         }
      }

   }

   public void link() {
      // The source strings are cleared right after compilation, so a later link call passes null
      // sources.
      this.programHandle = this.renderer.createProgram(this.vertexSource, this.fragmentSource);
      this.fragmentSource = null;
      this.vertexSource = null;
      // Locations can only be looked up once the program handle exists.
      this.loadLocations();
   }

   public void deleteProgram() {
      // RenderContext.destroyProgram hands this handle to the backend's destroyProgram.
      this.renderer.destroyProgram(this.programHandle);
   }

   @Override
   public void unloadData() {
   }

   @Override
   public void freeNative() {
      Log.debug(TAG, "Releasing shader!");
      this.deleteProgram();
   }

   public Map getParameterMap() {
      // Returns the live map, not a copy, and the same holds for the list getters below.
      return this.parameterMap;
   }

   public List getAttributes() {
      return this.attributes;
   }

   public List getUniforms() {
      return this.uniforms;
   }

   public int getHandle() {
      return this.programHandle;
   }

   /**
    * Sends nothing unless global_color was found with a valid location; the color is the white set
    * in loadLocations.
    */
   public void applyGlobalColor() {
      if (this.globalColorLocation != -1) {
         this.renderState.setUniformColor(this.globalColorLocation, this.globalColor);
      }

   }

   static {
      TAG = ShaderProgram.class.getSimpleName().toUpperCase();
   }
}
